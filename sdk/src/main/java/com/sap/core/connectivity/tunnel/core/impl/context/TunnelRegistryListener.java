/*
 * Callback contract through which tunnel registry events (channel registered, channel
 * unregistered, tunnel closed) reach interested parties.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

/**
 * Tunnel-related events listener interface
 */
public interface TunnelRegistryListener {

	void tunnelChannelRegistered(TunnelChannelRegisteredEvent event);
	
	void tunnelChannelUnregistered(TunnelChannelUnregisteredEvent event);
	
	void tunnelClosed(TunnelClosedEvent event);
}

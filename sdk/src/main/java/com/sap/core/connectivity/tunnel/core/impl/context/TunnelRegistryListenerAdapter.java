/*
 * No-op implementation of every listener callback, so a subclass overrides only the events it
 * needs.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

/**
 * Listener adapter that does nothing
 */
public class TunnelRegistryListenerAdapter implements TunnelRegistryListener {

	@Override
	public void tunnelChannelRegistered(TunnelChannelRegisteredEvent event) {
	}

	@Override
	public void tunnelChannelUnregistered(TunnelChannelUnregisteredEvent event) {
	}
	
	@Override
	public void tunnelClosed(TunnelClosedEvent event) {
	}
}

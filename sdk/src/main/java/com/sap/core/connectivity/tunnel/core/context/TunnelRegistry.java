package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelRegistryListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.Collection;

/**
 * Tracks tunnel channels by tunnel name and node id, and notifies listeners of tunnel events.
 */
public interface TunnelRegistry {	
	
	public void registerTunnelChannel(String tunnelName, String nodeId, Channel tunnelChannel) throws TunnelRegistrationException;
	
	/**
	 * Same as the three-argument form, but also takes a future for the first message sent on the
	 * channel.
	 */
	public void registerTunnelChannel(String tunnelName, String nodeId, Channel tunnelChannel, ChannelFuture firstSentPromise) throws TunnelRegistrationException;
	
	public void unregisterTunnelChannel(String nodeId, final Channel channel);
	
	/**
	 * A missing or unusable tunnel is reported through NoChannelsAvailableException.
	 */
	public Tunnel getTunnel(String tunnelName) throws NoChannelsAvailableException;
	
	public void closeTunnel(String tunnelName);
	
	public Collection<Tunnel> getTunnels();
	
	/**
	 * Takes a node value, the kind of identifier getTunnelIds returns.
	 */
	public boolean hasTunnel(String node);
	
	/**
	 * Registers a listener which will be notified for a specific set of
	 * tunneling related events.
	 */
	public void addListener(TunnelRegistryListener listener); 
	
	/**
	 * Removes the specified listener.
	 */
	public void removeListener(TunnelRegistryListener listener);
	
	/**
	 * Gets a Collection of all tunnel identifiers (node values).
	 */
	public Collection<String> getTunnelIds(final String tenant);
}

/*
 * Keeps the given server address fixed as the original and also holds a current copy;
 * serverAddress returns the current copy, and refreshServerAddress replaces it with an address
 * rebuilt from the original host name and port.
 */
package com.sap.core.connectivity.tunnel.client.reconnect;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractTunnelReconnectableClientConnectAttributes implements TunnelReconnectableClientConnectAttributes {

	private final InetSocketAddress serverAddress;
	private final AtomicReference<InetSocketAddress> serverAddressReference = new AtomicReference<InetSocketAddress>();
	
	public AbstractTunnelReconnectableClientConnectAttributes(InetSocketAddress serverAddress) {
		this.serverAddress = serverAddress; 
		this.serverAddressReference.set(serverAddress);
	}
	
	@Override
	public InetSocketAddress serverAddress() {
		return serverAddressReference.get();
	}
	
	@Override
	public void refreshServerAddress() {
		// Building a new InetSocketAddress from a host name tries a fresh name lookup on each
		// call.
		serverAddressReference.set(new InetSocketAddress(serverAddress.getHostName(), serverAddress.getPort()));
	}
	
}

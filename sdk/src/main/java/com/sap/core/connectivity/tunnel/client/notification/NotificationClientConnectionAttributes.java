/*
 * Holds the tunnel id and an optional tunnel server address used to open a notification tunnel
 * connection; both are fixed at construction and returned unchanged.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.client.ConnectionAttributes;

import java.net.InetSocketAddress;

/**
 * Container for connectivity attributes needed for establishing a connection to the connectivity tunnel server.
 */
public class NotificationClientConnectionAttributes implements ConnectionAttributes {

	private final String tunnelId;
	private final InetSocketAddress tunnelServer;
	
	/**
	 * Leaves the server address null. NotificationClient also passes null unless a reconnect
	 * failed with an SSLException.
	 */
	public NotificationClientConnectionAttributes(String tunnelId) {
		this(tunnelId, null);
	}

	public NotificationClientConnectionAttributes(String tunnelId, InetSocketAddress tunnelServer) {
		this.tunnelId = tunnelId;
		this.tunnelServer = tunnelServer;
	}

	@Override
	public String getTunnelId() {
		return tunnelId;
	}

	@Override
	public InetSocketAddress getTunnelServerAddress() {
		return tunnelServer;
	}
}

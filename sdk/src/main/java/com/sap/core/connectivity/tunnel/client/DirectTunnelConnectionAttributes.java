package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import java.net.InetSocketAddress;

/**
 * Immutable class that provides the attributes of a Direct tunnel connection. It is used to open
 * multiple tunnel connections with a single connect operation.
 * The connection count property is set to obtain multiple connections per tunnel entrance / exit.
 * 
 */
public class DirectTunnelConnectionAttributes implements TunnelClientConnectionAttributes {

	private final String tunnelId;
	private final RoutingInformation routingInformation;
	private final int connectionCount;

	/**
	 * Creates immutable tunnel connection attributes
	 * @param tunnelId
	 * @param routingInformation
	 * @param connectionCount
	 */
	public DirectTunnelConnectionAttributes(String tunnelId, RoutingInformation routingInformation, int connectionCount) {
		// Values are stored as given, without checks. A connectionCount of zero or less makes
		// connect open no connection.
		this.tunnelId = tunnelId;
		this.routingInformation = routingInformation;
		this.connectionCount = connectionCount;
	}

	@Override
	public String getTunnelId() {
		return tunnelId;
	}

	@Override
	public RoutingInformation getRoutingInformation() {
		return routingInformation;
	}

	@Override
	public InetSocketAddress getTunnelServerAddress() {
		return null; // no dedicated tunnel server address, the endpoint default is used
	}

	@Override
	public int getConnectionCount() {
		return connectionCount;
	}
}

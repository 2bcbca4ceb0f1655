package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import java.net.InetSocketAddress;

/**
 * Immutable class that provides the attributes of a role based access enabled tunnel. It is used to open
 * multiple tunnel connections with a single {@link ManagedTunnelClient#connect(ManagedTunnelConnectionAttributes)} operation.
 * The connection count property is set to obtain multiple connections per tunnel entrance / exit.
 * 
 */
public class ManagedTunnelConnectionAttributes implements TunnelClientConnectionAttributes {

	private final String tunnelId;
	private final RoutingInformation routingInformation;
	private final TunnelAttributes tunnelAttributes;
	/**
	 * Null means no dedicated address: AbstractClient.getTunnelServerAddress then uses the
	 * endpoint's default server.
	 */
	private final InetSocketAddress tunnelServerAdrress;
	private final int connectionCount;

	/**
	 * Creates immutable tunnel connection attributes
	 * @param tunnelId
	 * @param routingInformation
	 * @param tunnelAttributes
	 * @param connectionCount
	 */
	public ManagedTunnelConnectionAttributes(String tunnelId, RoutingInformation routingInformation,
			TunnelAttributes tunnelAttributes, int connectionCount) {
		// Passes a null server address, so these tunnels connect to the endpoint's default tunnel
		// server.
		this(tunnelId, routingInformation, tunnelAttributes, connectionCount, null);
	}

	/**
	 * Creates immutable tunnel connection attributes
	 * @param tunnelId
	 * @param routingInformation
	 * @param tunnelAttributes
	 * @param connectionCount
	 * @param tunnelServerAddress
	 */
	public ManagedTunnelConnectionAttributes(String tunnelId, RoutingInformation routingInformation,
			TunnelAttributes tunnelAttributes, int connectionCount, InetSocketAddress tunnelServerAddress) {
		// Only the fields are final. The referenced objects are stored as given, with no checks,
		// and a connectionCount of zero or less opens no connection.
		this.tunnelId = tunnelId;
		this.routingInformation = routingInformation;
		this.tunnelAttributes = tunnelAttributes;
		this.tunnelServerAdrress = tunnelServerAddress;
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

	public TunnelAttributes getTunnelAttributes() {
		return tunnelAttributes;
	}

	@Override
	public InetSocketAddress getTunnelServerAddress() {
		return tunnelServerAdrress;
	}

	@Override
	public int getConnectionCount() {
		return connectionCount;
	}
}

package com.sap.core.connectivity.tunnel.client.direct;

import com.sap.core.connectivity.tunnel.client.reconnect.TunnelReconnectableClientConnectAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

/**
 * Connect attributes information for {@link DirectTunnelClient}.
 */
public interface DirectClientConnectAttributes extends TunnelReconnectableClientConnectAttributes {

	/**
	 * Routing information for tunnel connection
	 * 
	 * @return routing information
	 */
	public RoutingInformation routingInformation();
}

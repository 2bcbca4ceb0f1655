/*
 * Connect attributes that add routing information for the handshaker and a string property lookup.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

public interface DefaultApplicationTunnelClientConnectAttributes extends ApplicationTunnelClientConnectAttributes {

    RoutingInformation routingInformation();

    String getProperty(String key);

}

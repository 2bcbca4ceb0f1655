/*
 * Connection attributes that also expose routing information and a connection count.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

public interface TunnelClientConnectionAttributes extends ConnectionAttributes {

	RoutingInformation getRoutingInformation();

	int getConnectionCount();
}

/*
 * Pairs the header provider and routing info of an open-tunnel request.
 */
package com.sap.core.connectivity.tunnel.api.info;

public interface OpenTunnelRequestData {

  HeaderProvider getHeaderProvider();

  OpenTunnelRoutingInfo getRoutingInfo();
}

package com.sap.core.connectivity.tunnel.api.management.direct;

import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;

/**
 * The DirectTunnelEndpoint interface represents an endpoint that is self-bound
 * to the DirectTunnelOperator (which is also bound to the same tunnel ID).
 */
public interface DirectTunnelEndpoint extends TunnelEndpoint {

}

/*
 * Direct tunnel endpoint that also names a target endpoint, read by forwarding operators.
 */
package com.sap.core.connectivity.tunnel.client.management.forwarding;

import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;

public interface ForwardingTunnelEndpoint extends DirectTunnelEndpoint {

	String targetEndpoint();
	
}

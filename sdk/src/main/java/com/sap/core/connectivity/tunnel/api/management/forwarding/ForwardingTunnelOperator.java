package com.sap.core.connectivity.tunnel.api.management.forwarding;

import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;

/**
 * The ForwardingTunnelOperator interface provides an abstraction for controlling
 * a forwarding tunnel and is extending the basic DirectTunnelOperator
 * interface.
 */
public interface ForwardingTunnelOperator extends DirectTunnelOperator {

	/**
	 * Gets the tunnel ID of this tunnel.
	 * 
	 * @return the tunnel ID of this tunnel.
	 */
	@Override
	String tunnelId();

	/**
	 * Gets the information of the opened tunnel belonging to this operator.
	 * 
	 * @return the tunnel information
	 */
	@Override
	ForwardingTunnelInformation tunnelInformation();
	
    /**
     * Gets the addressable target endpoint of this tunnel.
     * 
     * @return the addressable target endpoint of this tunnel
     */
    String targetEndpoint();

}

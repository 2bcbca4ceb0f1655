package com.sap.core.connectivity.tunnel.api.management.k8s;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelOperator;

/**
 * The K8sTunnelOperator interface provides an abstraction for
 * controlling a K8s application tunnel.
 * 
 * @see com.sap.core.connectivity.tunnel.api.TunnelManagementService for
 *      registration management of this tunnel.
 */
public interface K8sTunnelOperator extends ApplicationTunnelOperator {

	/**
	 * Gets the information of the opened application tunnel belonging to this
	 * operator.
	 * 
	 * @return the tunnel information
	 */
	@Override
	K8sTunnelInformation tunnelInformation();

}

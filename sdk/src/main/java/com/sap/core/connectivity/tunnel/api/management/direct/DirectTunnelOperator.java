package com.sap.core.connectivity.tunnel.api.management.direct;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperator;

/**
 * The DirectTunnelOperator interface provides an abstraction for controlling a
 * direct tunnel and self-binds this operator to that tunnel ID.
 * 
 * @see com.sap.core.connectivity.tunnel.api.TunnelManagementService for
 *      registration management of this tunnel.
 */
public interface DirectTunnelOperator extends TunnelOperator {

	/**
	 * Connects to the Tunnel specified in the ID field of this object.
	 * 
	 * @throws ConnectionFailedException
	 *             if the connection to the endpoint could not be opened
	 */
	@Override
	void connect() throws ConnectionFailedException;

	/**
	 * Connects to the Tunnel specified in the ID field of this object.
	 * 
	 * @param connectionCount
	 *            the number of connections to open
	 * 
	 * @throws ConnectionFailedException
	 *             if the connection to the endpoint could not be opened
	 */
	void connect(int connectionCount) throws ConnectionFailedException;

	/**
	 * Gets the proxy management service for the opened endpoint specified by
	 * its ID after connecting.
	 * 
	 * @return the ProxyManagement of the connected endpoint
	 */
	ProxyManagement proxyManagement();

	/**
	 * Gets the information of the opened tunnel belonging to this operator.
	 * 
	 * @return the tunnel information
	 */
	@Override
	DirectTunnelInformation tunnelInformation();

}

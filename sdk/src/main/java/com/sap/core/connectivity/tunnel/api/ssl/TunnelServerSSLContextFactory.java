package com.sap.core.connectivity.tunnel.api.ssl;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import javax.net.ssl.SSLContext;

/**
 * Tunnel SSL context factory.
 */
public interface TunnelServerSSLContextFactory extends TunnelConsumableService {

	/**
	 * Get the SSL context specified in the tunnel configuration.
	 * @return the SSL context specified in the tunnel configuration.
	 * @throws Exception in case the corresponding SSL context can not be assembled.
	 */
	SSLContext getContext() throws Exception;

	/**
	 * Reloads the SSL context specified in the tunnel configuration.
	 * @throws Exception in case the corresponding SSL context can not be assembled.
	 */
	void reloadContext() throws Exception;

}

package com.sap.core.connectivity.tunnel.api.management.application;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * <p>
 * The ApplicationTunnelConfiguration interface is the interface that must be
 * implemented to allow tunnel consumers to restrict the amount of connections
 * per application.
 */
public interface ApplicationTunnelConfiguration extends TunnelConsumableService {

	/**
	 * Gets the maximum allowed amount of incoming connections to the tunnel
	 * application.
	 * 
	 * @param subdomain
	 *            the subdomain of the tenant's space opening the tunnel
	 * @param serviceName
	 *            may be null; the service name value of the registered tunnel
	 * @param servicePlan
	 *            may be null; the service plan name value of the registered
	 *            tunnel
	 * @return the allowed amount of connections
	 */
	int connectionCount(String subdomain, String serviceName, String servicePlan);

}

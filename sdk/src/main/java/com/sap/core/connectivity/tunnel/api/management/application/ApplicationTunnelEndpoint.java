package com.sap.core.connectivity.tunnel.api.management.application;

import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;

import java.net.InetSocketAddress;

/**
 * The ApplicationTunnelEndpoint interface represents an endpoint that is
 * self-bound to the ApplicationTunnelOperator (which is also bound to the same
 * tunnel ID).
 */
public interface ApplicationTunnelEndpoint extends TunnelEndpoint {

	/**
	 * Gets the notification address of an application tunnel endpoint.
	 * 
	 * @return the notification address as IP address and port for the direct
	 *         communication to the notification listener in the applications
	 *         tunnel endpoint
	 */
	InetSocketAddress notificationAddress();

}

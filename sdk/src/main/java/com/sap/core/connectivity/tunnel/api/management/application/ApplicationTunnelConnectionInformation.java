package com.sap.core.connectivity.tunnel.api.management.application;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;

/**
 * The ApplicationTunnelConnectionInformation interface represents connection
 * information specific for application tunnels.
 */
public interface ApplicationTunnelConnectionInformation extends TunnelConnectionInformation {

	/**
	 * Gets the account name for which this connection (Channel) was
	 * established.
	 * <p>
	 * The account name is the subdomain of the tenant's space.
	 * 
	 * @return the account name
	 */
	String accountName();

	/**
	 * Gets the application name specified in the manifest for this connection
	 * (Channel).
	 * <p>
	 * 
	 * <pre>
	 * e.g. in
	 * <code>
	 * applications:
	 * - name: connectivity
	 * </code>
	 * 
	 * the application name is <code>connectivity</code>.
	 * </pre>
	 * 
	 * @return the application name
	 */
	String applicationName();

	/**
	 * Gets the application type provided when this connection was established.
	 * 
	 * @return the application type
	 */
	String applicationType();
}

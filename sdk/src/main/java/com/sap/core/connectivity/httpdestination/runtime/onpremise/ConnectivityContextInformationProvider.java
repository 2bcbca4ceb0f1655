package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import java.security.Principal;
import java.util.Properties;

/**
 * Information provider used by the custom objects in the HTTP client.
 * 
 * 
 */
public interface ConnectivityContextInformationProvider {

	/**
	 * Retrieves the ID identifying the tunnel
	 * 
	 * @return underlying tunnel ID
	 */
	public String getTunnelId();

	/**
	 * Retrieves encapsulated information about the principal
	 * 
	 * @return information about the user
	 */
	public Principal getPrincipal();

	/**
	 * @return information about the SSO credentials like token and its type
	 */
	public AuthenticationCredentials getSingleSignOnCredentials();

	/**
	 * @return general information about connections, proxy, protocol, and so on
	 */
	public Properties getConnectionInfo();
}

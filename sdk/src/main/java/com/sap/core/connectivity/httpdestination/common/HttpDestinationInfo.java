package com.sap.core.connectivity.httpdestination.common;

import java.security.KeyStore;
import java.util.List;
import java.util.Properties;

/**
 * Describes an HTTP destination, to be used internally by the framework.
 */
public interface HttpDestinationInfo {

	/**
	 * The name of the destination.
	 */
	public String getName();

	/**
	 * Get destination property's value.
	 * 
	 * @param name the name of the property
	 * @return the value of the property.
	 */
	public String getProperty(final String name);
	
	/**
	 * Provides access to the additional destination properties. 
	 * 
	 * @return the additional destination properties
	 */
	public Properties getProperties();

	/**
	 * @return the type of the proxy that this destination uses.
	 */
	public ProxyType getProxyType();

	/**
	 * @return the authenticator
	 */
	public HttpDestinationAuthenticator getAuthenticator();
	
	/**
	 * @return the List of additional HTTP headers to be sent.
	 */
	public List<HttpDestinationHeader> getHeaders();

	/**
	 * @return whether the destination is secure or not.
	 */
	public boolean isSecure();

	/**
	 * @return the URL of the destination.
	 */
	public String getDestinationUrl();

	/**
	 * Returns the keystore that holds the client certificate.
	 */
	public KeyStore getKeyStore();
	
	/**
	 * Returns the truststore that holds the trusted certificates.
	 */
	public KeyStore getTrustStore();
}

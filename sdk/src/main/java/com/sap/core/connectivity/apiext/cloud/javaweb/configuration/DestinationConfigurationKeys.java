package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

/**
 * Keys of the destination configuration. 
 * 
 */
public interface DestinationConfigurationKeys {
	
	/**  Destination property. */
	String DESTINATION_NAME = "Name";
	/**  Destination property. */
	String DESTINATION_TYPE = "Type";
	/**  Destination property. */
	String DESTINATION_URL = "URL";
	/**  Destination property. */
	String DESTINATION_PROXY_TYPE = "ProxyType";
	/**  Possible value of {@code DESTINATION_PROXY_TYPE} property. */
	String PROXY_TYPE_INTERNET = "Internet";
	/**  Destination property. */
	String DESTINATION_USER = "User";
	/**  Destination property. */
	String DESTINATION_PASSWORD = "Password";
	/**  Destination property. */
	String DESTINATION_AUTHENTICATION_TYPE = "Authentication";
	/**  Destination property. */
	String TRUST_ALL = "TrustAll";
	/**  Destination property. */
	String DESTINATION_KEY_STORE_LOCATION = "KeyStoreLocation";
	/**  Destination property. */
	String DESTINATION_KEY_STORE_PASSWORD = "KeyStorePassword";
	/**  Destination property. */
	String DESTINATION_TRUST_STORE_LOCATION = "TrustStoreLocation";
	/**  Destination property. */
	String DESTINATION_TRUST_STORE_PASSWORD = "TrustStorePassword";
	/**  Destination property. */
	String DESTINATION_HOSTNAME_VERIFIER = "HostnameVerifier";
	/**  Possible value of {@code DESTINATION_HOSTNAME_VERIFIER} property. */
	String DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = "BrowserCompatible";
	/**  Possible value of {@code DESTINATION_HOSTNAME_VERIFIER} property. */
	String DESTINATION_STRICT_HOSTNAME_VERIFIER = "Strict";
	/**  Destination property for SAML2 provider. */
	String DESTINATION_SAML2_AUDIENCE = "saml2_audience";
}

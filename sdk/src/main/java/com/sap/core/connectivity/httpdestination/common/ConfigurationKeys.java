/*
 * Names the destination property keys, and the fixed values some of them take, on top of the keys
 * inherited from DestinationConfigurationKeys. The validator and the HTTPS configurator read
 * destination Properties through these constants. Changing a value here changes which stored
 * property, or which property value, the code matches.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationKeys;

public interface ConfigurationKeys extends DestinationConfigurationKeys {

	public String DESTINATION_AUTHENTICATION_TYPE = "Authentication";
	
	public String DESTINATION_USER = "User";
	public String DESTINATION_PASSWORD = "Password";
	
	/**
	 * Read by HttpsConfigurator.useKeyStoreFromDestination, which loads a client key store only
	 * when the location is non-empty and the password is present.
	 */
	public String DESTINATION_KEY_STORE_LOCATION = "KeyStoreLocation";
	public String DESTINATION_KEY_STORE_PASSWORD = "KeyStorePassword";
	/**
	 * When this is non-empty, the destination's trust store is checked together with the JDK
	 * default trust store; when it is absent, only the JDK store is used.
	 */
	public String DESTINATION_TRUST_STORE_LOCATION = "TrustStoreLocation";
	public String DESTINATION_TRUST_STORE_PASSWORD = "TrustStorePassword";
	/**
	 * Parsed with Boolean.parseBoolean, so only "true" in any letter case turns it on; any other
	 * value or absence leaves normal trust checks in place.
	 */
	public String TRUST_ALL = "TrustAll";
	
	public String DESTINATION_PROXY = "Proxy";

	public String DESTINATION_PROXY_USER = "ProxyUser";
	public String DESTINATION_PROXY_PASSWORD = "ProxyPassword";

	public String NO_AUTHENTICATION = "NoAuthentication";
	public String BASIC_AUTHENTINATION = "BasicAuthentication";
	public String CLIENT_CERTIFICATE_AUTHENTICATION = "ClientCertificateAuthentication";
	public String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	public String DESTINATION_PREEMPTIVE = "Preemptive";
	
	/**
	 * The accepted values are exactly the two constants below, matched case-sensitively; an absent
	 * or empty value means strict verification, and anything else makes the configurator throw
	 * IllegalArgumentException.
	 */
	public String DESTINATION_HOSTNAME_VERIFIER = "HostnameVerifier";
	public String DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = "BrowserCompatible";
	public String DESTINATION_STRICT_HOSTNAME_VERIFIER = "Strict";
	
	/**
	 * Internal system-to-system authentication.
	 */
	public String INTERNAL_SYSTEM_AUTHENTICATION = "InternalSystemAuthentication";

	public String APP_TO_APP_SSO_AUTHENTICATION = "AppToAppSSO";

	public String SYSTEM_DESTINATION_PROXY = "SystemProxy";
	public String SYSTEM_DESTINATION_PROXY_USER = "SystemProxyUser";
	public String SYSTEM_DESTINATION_PROXY_PASSWORD = "SystemProxyPassword";

	public String DIRECT_S2S_ENABLED = "EnableDirectCommunication";
	public String DIRECT_S2S_CLIENT_HEADER_NEEDED = "EnableS2SClientHeader";

}

/*
 * Holds string constants shared by destination configuration code; as interface fields they are
 * implicitly public, static and final, so any class can use them as compile-time constants.
 * AbstractDestinationFactory reads the property named by DESTINATION_TYPE to choose which
 * registered DestinationProvider builds a destination.
 */
package com.sap.core.connectivity.destinations.internal.api;

/**
 * A collection of constants for all configuration keys used in the destination configuration related implementations.
 * 
 */
public interface ConfigurationKeys {

	/**
	 * String constants declared this way are inlined into the classes that compile against them,
	 * so a changed value here reaches those classes only after they are recompiled.
	 */
	public static final String DESTINATION_NAME = "Name";
	public static final String DESTINATION_URL = "URL";
	/**
	 * getDestination reads this property, and getDestinationProvider upper-cases it before looking
	 * it up among providers that are also keyed by their upper-cased type, so "http" and "HTTP"
	 * pick the same provider. A null value makes getDestinationProvider return null, and
	 * getDestination then throws DestinationNotFoundException saying the type is not supported.
	 */
	public static final String DESTINATION_TYPE = "Type";
	public static final String DESTINATION_PROXY_TYPE = "ProxyType";
	public static final String DESTINATION_PROVIDER = "DestinationProvider";
	public static final String DESTINATION_SESSION_COOKIE_NAMES = "SessionCookieNames";
	public static final String DESTINATION_AUTHENTICATION_TYPE = "Authentication";
	public static final String DESTINATION_USER = "User";
	public static final String DESTINATION_PASSWORD = "Password";
	public static final String DESTINATION_KEY_STORE_LOCATION = "KeyStoreLocation";
	public static final String DESTINATION_KEY_STORE_PASSWORD = "KeyStorePassword";
	public static final String DESTINATION_TRUST_STORE_LOCATION = "TrustStoreLocation";
	public static final String DESTINATION_TRUST_STORE_PASSWORD = "TrustStorePassword";
	public static final String TRUST_ALL = "TrustAll";
	public static final String DESTINATION_PROXY = "Proxy";
	public static final String DESTINATION_PROXY_USER = "ProxyUser";
	public static final String DESTINATION_PROXY_PASSWORD = "ProxyPassword";

	public static final String NO_AUTHENTICATION = "NoAuthentication";
	public static final String BASIC_AUTHENTINATION = "BasicAuthentication";
	public static final String CLIENT_CERTIFICATE_AUTHENTICATION = "ClientCertificateAuthentication";
	public static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	public static final String OAUTH2_SAML_BEARER_ASSERTION = "OAuth2SAMLBearerAssertion";
	public static final String SAP_ASSERTION_SSO_AUTHENTICATION = "SAPAssertionSSO";

	public static final String DESTINATION_PREEMPTIVE = "Preemptive";

	public static final String DESTINATION_HOSTNAME_VERIFIER = "HostnameVerifier";
	public static final String DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = "BrowserCompatible";
	public static final String DESTINATION_STRICT_HOSTNAME_VERIFIER = "Strict";

	public static final String INTERNAL_SYSTEM_AUTHENTICATION = "InternalSystemAuthentication";
	public static final String APP_TO_APP_SSO_AUTHENTICATION = "AppToAppSSO";

	public static final String SYSTEM_DESTINATION_PROXY = "SystemProxy";
	public static final String SYSTEM_DESTINATION_PROXY_USER = "SystemProxyUser";
	public static final String SYSTEM_DESTINATION_PROXY_PASSWORD = "SystemProxyPassword";

	public static final String DIRECT_S2S_ENABLED = "EnableDirectCommunication";

	public static final String DIRECT_S2S_CLIENT_HEADER_NEEDED = "EnableS2SClientHeader";

	public static final String CLOUD_CONNECTOR_LOCATION_ID = "CloudConnectorLocationId";

	public static final String INTERNET_PROXY_TYPE = "Internet";
	public static final String ON_PREMISE_PROXY_TYPE = "OnPremise";
	public static final String INTERNAL_PROXY_TYPE = "Internal";

	public static final String TLS_VERSION = "TLSVersion";

}

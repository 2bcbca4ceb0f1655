/*
 * Collects the property-key strings of a destination configuration as constants, along with
 * related fixed strings grouped beside them. Every field is a compile-time constant, so classes
 * that reference one copy its literal when they are compiled and must be rebuilt when a value here
 * changes.
 */
package com.sap.core.connectivity.destinations.internal.api;

/**
 * This class contains the keys used to store destination configuration
 * properties
 */
public final class ConfigurationKeys {

	/**
	 * In AbstractDestinationFactory.create, the single-configuration provider returns its
	 * configuration only when the requested name equals this property; any other name, or null,
	 * makes it throw IllegalStateException.
	 */
	public static final String DESTINATION_NAME = "Name";
	/**
	 * This key is also the first part of the header prefix below, so renaming it changes that
	 * prefix as well.
	 */
	public static final String DESTINATION_URL = "URL";
	public static final String DESTINATION_NESTED_HEADERS = ".headers.";
	/**
	 * Evaluates to "URL.headers." because DESTINATION_URL is "URL" and the infix is ".headers.".
	 */
	public static final String DESTINATION_URL_HEADERS_PREFIX = DESTINATION_URL + DESTINATION_NESTED_HEADERS;
	/**
	 * The value under this key is upper-cased to pick a DestinationProvider, so "http" and "HTTP"
	 * select the same provider; a missing value or an unregistered type ends in
	 * DestinationProviderNotFoundException.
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
	public static final String BASIC_AUTHENTICATION = "BasicAuthentication";
	public static final String CLIENT_CERTIFICATE_AUTHENTICATION = "ClientCertificateAuthentication";
	public static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	public static final String OAUTH2_SAML_BEARER_ASSERTION = "OAuth2SAMLBearerAssertion";
	public static final String OAUTH2_CLIENT_CREDENTIALS = "OAuth2ClientCredentials";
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
	
	public static final String MAX_TOTAL_CONNECTIONS = "maxTotalConnections";
	public static final String DEFAULT_MAX_CONNECTIONS_PER_ROUTE = "defaultMaxConnectionsPerRoute";
	public static final String CONNECTION_TIMEOUT_SECONDS = "URL.connectionTimeoutInSeconds";
	public static final String SOCKET_READ_TIMEOUT_SECONDS = "URL.socketReadTimeoutInSeconds";
	public static final String FOLLOW_REDIRECTS = "URL.followRedirects";
	
	
	/**
	 * The private constructor keeps this constants-only class from being instantiated.
	 */
	private ConfigurationKeys() {}
}

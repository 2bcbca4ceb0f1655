/*
 * Defines the property keys, allowed values and regular expressions used when validating HTTP
 * destinations, and fills the lookup sets once in a static initializer when the class is loaded.
 * Callers test a configured value against these sets and compare keys with the string constants.
 * The sets are plain mutable collections and stay empty until class initialization has run the
 * static block. allowedExtensions is built last from the other two extension sets, so the order of
 * steps in that block matters.
 */
package com.sap.core.connectivity.destinations.validation.validators.http.consts;

import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public abstract class HttpConstants extends CommonConstants {
	/**
	 * Java's String.matches must cover the whole value, so this only requires the first character
	 * to be a letter: "Proxy" matches, "1Proxy" does not.
	 */
	public static final String HTTP_KEY_REGEX_START = "^[a-zA-Z].*$";
	/**
	 * A key fits when it is a letter followed by characters from the bracketed class, which
	 * includes digits and a literal dot: "a.b2" fits, "2ab" and "a b" do not.
	 */
	public static final String HTTP_KEY_REGEX_CONTENT = "[a-zA-Z][a-zA-Z0-9-_\\.]*";
	
	// PROXY TYPES CONSTANTS
	public static final String PROXY_TYPE = "ProxyType";
	
	/**
	 * Only this value and PROXY_TYPE_ON_PREMISE go into proxyTypesAllowed, so PROXY_TYPE_INTERNAL
	 * below is defined but is not an allowed proxy type.
	 */
	public static final String PROXY_TYPE_INTERNET = "Internet";
	public static final String PROXY_TYPE_ON_PREMISE = "OnPremise";
	public static final String PROXY_TYPE_INTERNAL = "Internal";
	// CONTAINS: Internet OnPremise
	public static final Set<String> proxyTypesAllowed = new HashSet<String>();
	
	//PROTOCOLS CONSTANTS
	public static final String SUFFIX = "://";
	public static final String URL = "URL";
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	public static final String HTTP_PREFIX = HTTP + SUFFIX;
	public static final String HTTPS_PREFIX = HTTPS + SUFFIX;
	// CONTAINS: http https
	public static Set<String> ALLOWED_PROTOCOLS = new HashSet<String>();
	
	// HTTP TYPES OF AUTHENTICATIONS CONSTANTS
	public static final String AUTHENTICATION = "Authentication";
	public static final String NO_AUTHENTICATION = "NoAuthentication";
	public static final String BASIC_AUTHENTICATION = "BasicAuthentication";
	public static final String CLIENT_CERTIFICATE_AUTHENTICATION = "ClientCertificateAuthentication";
	public static final String SAP_ASSERTION_SSO = "SAPAssertionSSO";
	public static final String APP_TO_APP_SSO = "AppToAppSSO";
	public static final String INTERNAL_SYSTEM_AUTHENTICATION = "InternalSystemAuthentication";
	public static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	public static final String OAUTH_2_SAML_BEARER_ASSERTION = "OAuth2SAMLBearerAssertion";
	// CONTAINS: NoAuthentication BasicAuthentication ClientCertificateAuthentication SAPAssertionSSO AppToAppSSO PrincipalPropagation OAuth2SAMLBearerAssertion
	public static Set<String> allowedTypesOfAuthentication = new HashSet<String>();
	// CONTAINS: NoAuthentication BasicAuthentication ClientCertificateAuthentication PrincipalPropagation
	public static Set<String> allowedTypesOfAuthenticationFromIDE = new HashSet<String>();
	
	// USER AND PASS CONSTANTS
	public static final String USER = "User";
	public static final String PASSWORD = "Password";
	public static final String PREEMPTIVE = "Preemptive";
	
	// ASSERTION CONSTANTS
	public static final String SID_REGEX = "[a-zA-Z]{3}";
	/**
	 * Exactly three digits: "001" matches, "1" and "0001" do not.
	 */
	public static final String CLIENT_REGEX = "[0-9]{3}";
	/**
	 * Needs at least one non-whitespace character somewhere: " a " matches, "   " and "" do not.
	 */
	public static final String NOT_EMPTY_REGEX = ".*\\S.*";
	public static final String ISSUER_SID = "IssuerSID";
	public static final String RECIPIENT_SID = "RecipientSID";
	public static final String ISSUER_CLIENT = "IssuerClient";
	public static final String RECIPIENT_CLIENT = "RecipientClient";
	public static final String CERTIFICATE = "Certificate";
	public static final String SIGNING_KEY = "SigningKey";
	
	public static final String TRUST_ALL = "TrustAll";
	
	public static final String HOSTNAME_VERIFIER = "HostnameVerifier";
	public static final String HOSTNAME_VERIFIER_STRICT = "Strict";
	public static final String HOSTNAME_VERIFIER_BROWSER_COMPATIBLE = "BrowserCompatible";
	// CONTAINS: Strict BrowserCompatible
	public static final Set<String> hostnameVerifiersAllowed = new HashSet<String>();

	public static final String KEY_STORE_LOCATION = "KeyStoreLocation";
	public static final String KEY_STORE_PASSWORD = "KeyStorePassword";
	public static final String TRUST_STORE_LOCATION = "TrustStoreLocation";
	public static final String TRUST_STORE_PASSWORD = "TrustStorePassword";

	public static final String CLOUD_CONNECTOR_VERSION = "CloudConnectorVersion";
	public static final String CLOUD_CONNECTOR_VERSION_1 = "1";
	public static final String CLOUD_CONNECTOR_VERSION_2 = "2";
	// CONTAINS: Allowed versions
	public static final Set<String> allowedCloudConnectorVersions = new TreeSet<String>();
	
	// OAuth 2.0 SAML bearer assertion constants
	public static final String AUDIENCE = "audience";
	public static final String CLIENT_KEY = "clientKey";
	public static final String TOKEN_SERVICE_URL = "tokenServiceURL";
	public static final String TOKEN_SERVICE_USER = "tokenServiceUser";
	public static final String TOKEN_SERVICE_PASSWORD = "tokenServicePassword";
	public static final String SYSTEM_USER = "SystemUser";
	public static final String NAME_QUALIFIER = "nameQualifier";
	public static final String COMPANY_ID = "companyId";
	public static final String ASSERTION_ISSUER = "assertionIssuer";
	
	public static final String SCOPE = "scope";
	
	// EXTENSIONS
	public static final Set<String> allowedKeyStoreExtensions = new HashSet<String>();
	public static final Set<String> allowedTrustStoreExtensions = new HashSet<String>();
	public static final Set<String> allowedExtensions = new HashSet<String>();
	
	static {
		// Runs once at class initialization, and every set above depends on it for its contents.
		Collections.addAll(proxyTypesAllowed, PROXY_TYPE_INTERNET, PROXY_TYPE_ON_PREMISE);
		Collections.addAll(ALLOWED_PROTOCOLS, HTTP, HTTPS);
		// Adds seven of the eight authentication constants; INTERNAL_SYSTEM_AUTHENTICATION is the
		// one not added.
		Collections.addAll(allowedTypesOfAuthentication, NO_AUTHENTICATION, BASIC_AUTHENTICATION, CLIENT_CERTIFICATE_AUTHENTICATION, SAP_ASSERTION_SSO, APP_TO_APP_SSO, PRINCIPAL_PROPAGATION, OAUTH_2_SAML_BEARER_ASSERTION);
		Collections.addAll(allowedTypesOfAuthenticationFromIDE, NO_AUTHENTICATION, BASIC_AUTHENTICATION, CLIENT_CERTIFICATE_AUTHENTICATION, PRINCIPAL_PROPAGATION);
		Collections.addAll(hostnameVerifiersAllowed, HOSTNAME_VERIFIER_STRICT, HOSTNAME_VERIFIER_BROWSER_COMPATIBLE);
		// The TreeSet keeps the versions in natural string order, so iteration yields "1" before
		// "2".
		Collections.addAll(allowedCloudConnectorVersions, CLOUD_CONNECTOR_VERSION_1, CLOUD_CONNECTOR_VERSION_2);
		Collections.addAll(allowedKeyStoreExtensions, "jks", "p12", "pfx");
		Collections.addAll(allowedTrustStoreExtensions, "jks", "crt", "cer", "der");
		Collections.addAll(allowedExtensions, "props", "properties", "txt");
		// addAll copies only what the source sets hold at this point, so this must run after the
		// key store and trust store sets are filled. The result has nine entries, with "jks"
		// counted once because it appears in both sources.
		allowedExtensions.addAll(allowedKeyStoreExtensions);
		allowedExtensions.addAll(allowedTrustStoreExtensions);
	}
}

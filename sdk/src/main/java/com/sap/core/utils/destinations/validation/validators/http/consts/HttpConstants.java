/*
 * Holds the property keys, allowed values and regular expressions that the HTTP destination
 * validators compare against, on top of the constants inherited from CommonConstants. Static
 * blocks fill the allowed-value sets once, when the class loads, so code that reads them sees
 * complete sets. The class is abstract and has only static members, so callers use it by name
 * rather than creating instances.
 */
package com.sap.core.utils.destinations.validation.validators.http.consts;

import com.sap.core.utils.destinations.validation.utils.CommonConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public abstract class HttpConstants extends CommonConstants {

	/**
	 * When matched as a whole, this accepts any key whose first character is an ASCII letter:
	 * "1key" fails and "key1" passes.
	 */
	public static final String HTTP_KEY_REGEX_START = "^[a-zA-Z].*$";
	/**
	 * A letter followed by any run of characters from the bracketed class, which includes the dot,
	 * so "my.key" fits.
	 */
	public static final String HTTP_KEY_REGEX_CONTENT = ("[a-zA-Z][a-zA-Z0-9-_\\.]*");

	public static final String PROXY_TYPE = "ProxyType";
	public static final String PROXY_TYPE_INTERNET = "Internet";
	public static final String PROXY_TYPE_ON_PREMISE = "OnPremise";
	public static final String PROXY_TYPE_INTERNAL = "Internal";

	/**
	 * Holds only "Internet" and "OnPremise"; PROXY_TYPE_INTERNAL is not added to it.
	 */
	public static final Set<String> proxyTypesAllowed = new HashSet<String>();

	static {
		Collections.addAll(proxyTypesAllowed, PROXY_TYPE_INTERNET, PROXY_TYPE_ON_PREMISE);
	}

	public static final String SUFFIX = "://";
	public static final String URL = "URL";
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	public static final String HTTP_PREFIX = HTTP + SUFFIX;
	public static final String HTTPS_PREFIX = HTTPS + SUFFIX;

	public static Set<String> ALLOWED_PROTOCOLS =
			new HashSet<String>();
	static {
		Collections.addAll(ALLOWED_PROTOCOLS, HTTP, HTTPS);
	}

	public static final String AUTHENTICATION = "Authentication";
	public static final String NO_AUTHENTICATION = "NoAuthentication";
	public static final String BASIC_AUTHENTICATION = "BasicAuthentication";
	public static final String CLIENT_CERTIFICATE_AUTHENTICATION = "ClientCertificateAuthentication";
	public static final String SAP_ASSERTION_SSO = "SAPAssertionSSO";
	public static final String APP_TO_APP_SSO = "AppToAppSSO";

	public static final String INTERNAL_SYSTEM_AUTHENTICATION = "InternalSystemAuthentication";

	public static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	public static final String OAUTH_2_SAML_BEARER_ASSERTION = "OAuth2SAMLBearerAssertion";

	/**
	 * Seven methods; INTERNAL_SYSTEM_AUTHENTICATION is in neither this set nor the IDE set.
	 */
	public static Set<String> allowedTypesOfAuthentication = 
			new HashSet<String>();
	static {
		Collections.addAll(allowedTypesOfAuthentication, NO_AUTHENTICATION, BASIC_AUTHENTICATION,
				CLIENT_CERTIFICATE_AUTHENTICATION, SAP_ASSERTION_SSO, 
				APP_TO_APP_SSO,	PRINCIPAL_PROPAGATION, OAUTH_2_SAML_BEARER_ASSERTION);
	}

	/**
	 * A four-element subset of allowedTypesOfAuthentication that leaves out the two SSO types and
	 * the SAML bearer type.
	 */
	public static Set<String> allowedTypesOfAuthenticationFromIDE = new HashSet<String>();
	static {
		Collections.addAll(allowedTypesOfAuthenticationFromIDE, NO_AUTHENTICATION, 
				BASIC_AUTHENTICATION, CLIENT_CERTIFICATE_AUTHENTICATION, 
				PRINCIPAL_PROPAGATION);
	}

	public static final String USER = "User";
	public static final String PASSWORD = "Password";

	public static final String PREEMPTIVE = "Preemptive";

	/**
	 * With full matching, SID_REGEX accepts exactly three letters such as "ABC" and CLIENT_REGEX
	 * exactly three digits such as "001"; "AB1" and "01" fail.
	 */
	public static final String SID_REGEX = "[a-zA-Z]{3}";
	public static final String CLIENT_REGEX = "[0-9]{3}";
	/**
	 * Passes when there is at least one non-whitespace character: "  " fails and " a " passes.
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

	public static final Set<String> hostnameVerifiersAllowed = new HashSet<String>();
	static {
		Collections.addAll(hostnameVerifiersAllowed, HOSTNAME_VERIFIER_STRICT,
				HOSTNAME_VERIFIER_BROWSER_COMPATIBLE);
	}

	public static final String KEY_STORE_LOCATION = "KeyStoreLocation";
	public static final String KEY_STORE_PASSWORD = "KeyStorePassword";
	public static final String TRUST_STORE_LOCATION = "TrustStoreLocation";
	public static final String TRUST_STORE_PASSWORD = "TrustStorePassword";

	public static final String CLOUD_CONNECTOR_VERSION = "CloudConnectorVersion";
	public static final String CLOUD_CONNECTOR_VERSION_1 = "1";
	public static final String CLOUD_CONNECTOR_VERSION_2 = "2";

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

	/**
	 * A TreeSet, so iteration yields "1" before "2" in string order, which keeps any listing of
	 * the versions stable.
	 */
	public static final Set<String> allowedCloudConnectorVersions =
			new TreeSet<String>();
	public static final Set<String> allowedKeyStoreExtensions =
			new HashSet<String>();
	public static final Set<String> allowedTrustStoreExtensions =
			new HashSet<String>();
	public static final Set<String> allowedExtensions = 
			new HashSet<String>();

	static { 
		Collections.addAll(allowedCloudConnectorVersions,
				CLOUD_CONNECTOR_VERSION_1, CLOUD_CONNECTOR_VERSION_2);
		Collections.addAll(allowedKeyStoreExtensions,
				"jks", "p12", "pfx");
		Collections.addAll(allowedTrustStoreExtensions,
				"jks", "crt", "cer", "der");
		Collections.addAll(allowedExtensions,
				"props", "properties", "txt");
		// Because this is a HashSet, merging in the key store and trust store extensions adds
		// "jks" only once, giving nine distinct extensions in all.
		allowedExtensions.addAll(allowedKeyStoreExtensions);
		allowedExtensions.addAll(allowedTrustStoreExtensions);
	}
}

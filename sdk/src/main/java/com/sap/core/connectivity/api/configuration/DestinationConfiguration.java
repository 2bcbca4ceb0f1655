/*
 * Gives read access to one destination's settings: single string properties by key, the whole
 * property map, and a key store and trust store. The constants spell the property keys for
 * getProperty and getAllProperties. They are grouped into general HTTP and authentication
 * settings, JCo connection settings, session cookies, Cloud Connector, host name checks, OAuth2
 * client credentials and an ETag.
 */
package com.sap.core.connectivity.api.configuration;

import java.security.KeyStore;
import java.util.Map;

public interface DestinationConfiguration {

	/**
	 * Key strings mix capitalised forms such as Name with lower camel forms such as audience, so
	 * use the constant rather than retyping the string.
	 */
	public static final String DESTINATION_NAME = "Name";
	public static final String DESTINATION_TYPE = "Type";
	public static final String DESTINATION_URL = "URL";
	public static final String DESTINATION_PROXY_TYPE = "ProxyType";
	/**
	 * The key is Authentication, the same string as HttpConstants.AUTHENTICATION, whose listed
	 * values such as BasicAuthentication or OAuth2ClientCredentials name the scheme.
	 */
	public static final String DESTINATION_AUTHENTICATION_TYPE = "Authentication";
	public static final String DESTINATION_USER = "User";
	public static final String DESTINATION_PASSWORD = "Password";
	public static final String TRUST_ALL = "TrustAll";
	public static final String DESTINATION_PREEMPTIVE = "Preemptive";
	public static final String DESTINATION_ISSUER_SID = "IssuerSID";
	public static final String DESTINATION_ISSUER_CLIENT = "IssuerClient";
	public static final String DESTINATION_RECIPIENT_SID = "RecipientSID";
	public static final String DESTINATION_RECIPIENT_CLIENT = "RecipientClient";
	public static final String DESTINATION_CERTIFICATE = "Certificate";
	public static final String DESTINATION_SIGNING_KEY = "SigningKey";
	/**
	 * saml2_audience and audience on the next line are different strings and therefore different
	 * keys.
	 */
	public static final String DESTINATION_SAML2_AUDIENCE = "saml2_audience";
	public static final String DESTINATION_AUDIENCE = "audience";
	public static final String DESTINATION_CLIENT_KEY = "clientKey";
	public static final String DESTINATION_TOKEN_SERVICE_URL = "tokenServiceURL";
	public static final String DESTINATION_TOKEN_SERVICE_USER = "tokenServiceUser";
	public static final String DESTINATION_TOKEN_SERVICE_PASSWORD = "tokenServicePassword";
	public static final String DESTINATION_NAME_QUALIFIER = "nameQualifier";
	public static final String DESTINATION_COMPANY_ID = "companyId";
	public static final String DESTINATION_ASSERTION_ISSUER = "assertionIssuer";
	public static final String DESTINATION_SCOPE = "scope";
	public static final String DESTINATION_SKIP_SSO_TOKEN_GENERATION_WHEN_NO_USER = "SkipSSOTokenGenerationWhenNoUser";
	public static final String DESTINATION_AUTHN_CONTEXT_CLASS_REF = "authnContextClassRef";
	public static final String DESTINATION_NAME_ID_FORMAT = "nameIdFormat";
	public static final String DESTINATION_SYSTEM_USER = "SystemUser";
	public static final String DESTINATION_KEY_STORE_PASSWORD = "KeyStorePassword";
	public static final String DESTINATION_USER_ID_SOURCE = "userIdSource";

	// JCo specific properties
	public static final String DESTINATION_JCO_CLIENT_CLIENT = "jco.client.client";
	public static final String DESTINATION_JCO_CLIENT_USER = "jco.client.user";
	public static final String DESTINATION_JCO_CLIENT_PASSWD = "jco.client.passwd";
	/**
	 * This key writes repository_destination with an underscore, while the repository user and
	 * password keys use dots throughout.
	 */
	public static final String DESTINATION_JCO_DESTINATION_REPOSITORY_DESTINATION = "jco.destination.repository_destination";
	public static final String DESTINATION_JCO_DESTINATION_REPOSITORY_USER = "jco.destination.repository.user";
	public static final String DESTINATION_JCO_DESTINATION_REPOSITORY_PASSWD = "jco.destination.repository.passwd";
	public static final String DESTINATION_JCO_CLIENT_ASHOST = "jco.client.ashost";
	/**
	 * The constant name lacks the underscore before SYSNR, but the key itself is jco.client.sysnr.
	 */
	public static final String DESTINATION_JCO_CLIENTSYSNR = "jco.client.sysnr";
	public static final String DESTINATION_JCO_CLIENT_MSHOST = "jco.client.mshost";
	public static final String DESTINATION_JCO_CLIENT_R3NAME = "jco.client.r3name";
	public static final String DESTINATION_JCO_CLIENT_MSSERV = "jco.client.msserv";

	public static final String DESTINATION_SESSION_COOKIE_NAMES = "SessionCookieNames";
	
	/**
	 * Same string as LOCATION_ID in both HttpConstants and MailConstants.
	 */
	public static final String DESTINATION_CLOUDCONNECTOR_LOCATION_ID = "CloudConnectorLocationId";
	
	public static final String DESTINATION_HOSTNAME_VERIFIER = "HostnameVerifier";
	
	// OAuth2 client credentials
	public static final String DESTINATION_CLIENT_ID = "clientId";
	public static final String DESTINATION_CLIENT_SECRET = "clientSecret";
	
	// ETag
	public static final String DESTINATION_ETAG = "Etag";

	public abstract String getProperty(String propertyKey);

	public abstract Map<String, String> getAllProperties();

	/**
	 * Both stores are returned as java.security.KeyStore objects. In the usual TLS split, the key
	 * store carries a client's own key material and the trust store holds the certificates it
	 * accepts.
	 */
	public abstract KeyStore getKeyStore();

	public abstract KeyStore getTrustStore();

}

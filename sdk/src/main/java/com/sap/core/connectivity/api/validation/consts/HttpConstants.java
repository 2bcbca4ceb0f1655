/*
 * Names the property keys and fixed values for HTTP destinations: common settings, the
 * Authentication schemes, the credential keys those schemes use, Cloud Connector keys and SAML
 * assertion options. Every key string here except CLOUD_CONNECTOR_VERSION repeats one in
 * DestinationConfiguration, so changing a spelling in only one place makes the two differ.
 */
package com.sap.core.connectivity.api.validation.consts;

public interface HttpConstants {
	
	// common properties
	public static final String URL = "URL";	
	/**
	 * A lower-case URL scheme name; it is a value, not a property key.
	 */
	public static final String HTTPS = "https";
	public static final String PROXY_TYPE = "ProxyType";
	/**
	 * The two values listed for the ProxyType key.
	 */
	public static final String PROXY_TYPE_INTERNET = "Internet";
	public static final String PROXY_TYPE_ON_PREMISE = "OnPremise";
	public static final String AUDIENCE = "audience";
	public static final String CLIENT_KEY = "clientKey";
	public static final String TOKEN_SERVICE_URL = "tokenServiceURL";
	public static final String TOKEN_SERVICE_USER = "tokenServiceUser";
	public static final String TOKEN_SERVICE_PASSWORD = "tokenServicePassword";
	public static final String SYSTEM_USER = "SystemUser";
	
	// authentication types
	public static final String AUTHENTICATION = "Authentication";
	/**
	 * Values of the Authentication key, each naming one scheme; they are not keys themselves and
	 * have no counterpart in DestinationConfiguration.
	 */
	public static final String NO_AUTHENTICATION = "NoAuthentication";
	public static final String BASIC_AUTHENTICATION = "BasicAuthentication";
	public static final String CLIENT_CERTIFICATE_AUTHENTICATION = "ClientCertificateAuthentication";
	public static final String SAP_ASSERTION_SSO = "SAPAssertionSSO";
	public static final String APP_TO_APP_SSO = "AppToAppSSO";
	public static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	public static final String OAUTH_2_SAML_BEARER_ASSERTION = "OAuth2SAMLBearerAssertion"; 
	public static final String OAUTH_2_CLIENT_CREDENTIALS = "OAuth2ClientCredentials";
	
	/**
	 * Keys for credentials and system identifiers that the schemes above take as input.
	 */
	public static final String USER = "User";
	public static final String PASSWORD = "Password";
	public static final String CLIENT_ID = "clientId";
	public static final String CLIENT_SECRET = "clientSecret";
	public static final String ISSUER_SID = "IssuerSID";
	public static final String RECIPIENT_SID = "RecipientSID";
	public static final String ISSUER_CLIENT = "IssuerClient";
	public static final String RECIPIENT_CLIENT = "RecipientClient";
	public static final String CERTIFICATE = "Certificate";
	public static final String SIGNING_KEY = "SigningKey";
	
	//Cloud Connector
	public static final String CLOUD_CONNECTOR_VERSION = "CloudConnectorVersion";
	/**
	 * CloudConnectorLocationId matches DestinationConfiguration, whereas CLOUD_CONNECTOR_VERSION
	 * above has no counterpart there.
	 */
	public static final String LOCATION_ID = "CloudConnectorLocationId";
	
	public static final String TRUST_ALL = "TrustAll";
	
	// SAML Assertion SSO properties
	public static final String NAME_QUALIFIER = "nameQualifier";
	public static final String COMPANY_ID = "companyId";
	public static final String ASSERTION_ISSUER = "assertionIssuer";
	public static final String SCOPE = "scope";
	public static final String AUTHN_CONTEXT_CLASS_REF = "authnContextClassRef";
	public static final String NAME_ID_FORMAT = "nameIdFormat";
	public static final String USER_ID_SOURCE = "userIdSource";	
}

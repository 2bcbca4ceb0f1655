/*
 * Names of the destination properties read to set up OAuth 2.0 SAML bearer assertion, plus the
 * Authentication value such destinations must carry. The token service context uses them for
 * lookup and validation; the provider reads SystemUser and userIdSource directly from the
 * destination.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

public interface OAuth2SAMLBearerAssertionKeys {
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
	public static final String AUTHN_CONTEXT_CLASS_REF = "authnContextClassRef";
	public static final String NAME_ID_FORMAT = "nameIdFormat";
	public static final String USER_ID_SOURCE = "userIdSource";
	public static final String SKIP_USER_ATTRIBUTES_RESOLUTION = "skipUserAttributesResolution";
	
	/**
	 * Compared against the Authentication property in validateConfiguration; any other value is
	 * rejected with an IllegalArgumentException.
	 */
	public static final String AUTHENTICATION = "OAuth2SAMLBearerAssertion";
}

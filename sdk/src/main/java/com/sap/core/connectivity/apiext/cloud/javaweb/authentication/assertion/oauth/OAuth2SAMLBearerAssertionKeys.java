/*
 * Names of the destination configuration properties read for OAuth 2.0 SAML Bearer Assertion
 * authentication; each is a plain string passed to getProperty.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

/**
 * Constants used in the destination configuration for OAuth 2.0 SAML
 * Bearer Assertion authentication
 * 
 */
public interface OAuth2SAMLBearerAssertionKeys {

	String AUDIENCE = "audience";

	String CLIENT_KEY = "clientKey";

	String TOKEN_SERVICE_URL = "tokenServiceURL";

	String TOKEN_SERVICE_USER = "tokenServiceUser";

	String TOKEN_SERVICE_PASSWORD = "tokenServicePassword";

	/**
	 * A non-empty value under this key is used as the user for every token instead of the
	 * logged-in user.
	 */
	String SYSTEM_USER = "SystemUser";

	String NAME_QUALIFIER = "nameQualifier";

	String COMPANY_ID = "companyId";

	String ASSERTION_ISSUER = "assertionIssuer";

	String SCOPE = "scope";

	String AUTHN_CONTEXT_CLASS_REF = "authnContextClassRef";

	String NAME_ID_FORMAT = "nameIdFormat";

	String USER_ID_SOURCE = "userIdSource";

	String AUTHENTICATION = "OAuth2SAMLBearerAssertion";

}

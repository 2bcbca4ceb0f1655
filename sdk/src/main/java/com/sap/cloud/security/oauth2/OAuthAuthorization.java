package com.sap.cloud.security.oauth2;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The platform's OAuth2 authorization check for applications: whether a request carries a valid
 * access token, and with which scopes. The runtime installs the implementation.
 */
public abstract class OAuthAuthorization {

	private static OAuthAuthorization service;

	/**
	 * @return the runtime's implementation, null while none is installed
	 */
	public static OAuthAuthorization getOAuthAuthorizationService() {
		return service;
	}

	public abstract boolean isAuthorized(HttpServletRequest httpRequest) throws OAuthSystemException;

	public abstract boolean isAuthorized(HttpServletRequest httpRequest, String scope) throws OAuthSystemException;

	public abstract boolean isAuthorized(HttpServletRequest httpRequest, Set<String> scopes) throws OAuthSystemException;

	/** Checks the scope of the token of the request being filtered on this thread. */
	public abstract boolean isAuthorized(String scope) throws OAuthSystemException;

	public abstract boolean isAuthorized(Set<String> requiredScopes) throws OAuthSystemException;
}

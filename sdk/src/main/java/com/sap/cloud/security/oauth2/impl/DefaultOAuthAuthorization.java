/*
 * Offers two kinds of check. The request-taking methods validate the request's token on each call
 * and compare its scopes. The methods without a request read the scopes that
 * DefaultOAuthAuthorizationFilter stores in a thread-local before running the chain and clears
 * afterwards, so outside a filtered request they return false.
 */
package com.sap.cloud.security.oauth2.impl;

import com.sap.cloud.security.oauth2.OAuthSystemException;
import com.sap.cloud.security.servlet.IasTokenAuthenticator;
import com.sap.cloud.security.servlet.TokenAuthenticationResult;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Checks the access token of a request (its Authorization header) with the token library, and the
 * scopes it grants.
 */
public class DefaultOAuthAuthorization {

	/** The scopes of the token that DefaultOAuthAuthorizationFilter accepted for this thread's request. */
	private static final ThreadLocal<Collection<String>> currentScopes = new ThreadLocal<Collection<String>>();

	public boolean isAuthorized(HttpServletRequest request) throws OAuthSystemException {
		// Every set contains the empty set, so this checks only that the token is valid.
		return isAuthorized(request, Collections.<String> emptySet());
	}

	public boolean isAuthorized(HttpServletRequest request, String scope) throws OAuthSystemException {
		return isAuthorized(request, Collections.singleton(scope));
	}

	public boolean isAuthorized(HttpServletRequest request, Set<String> scopes) throws OAuthSystemException {
		TokenAuthenticationResult result = validate(request);
		// The token is validated on every call, with no caching, and it must grant all the
		// requested scopes.
		return result.isAuthenticated() && result.getScopes().containsAll(scopes);
	}

	public boolean isAuthorized(String scope) throws OAuthSystemException {
		return isAuthorized(Collections.singleton(scope));
	}

	public boolean isAuthorized(Set<String> scopes) throws OAuthSystemException {
		Collection<String> granted = currentScopes.get();
		// No stored scopes means no accepted request on this thread, which gives false even for an
		// empty set.
		return granted != null && granted.containsAll(scopes);
	}

	TokenAuthenticationResult validate(HttpServletRequest request) {
		return new IasTokenAuthenticator().validateRequest((javax.servlet.ServletRequest) request.originalRequest(), null);
	}

	static void setCurrentScopes(Collection<String> scopes) {
		if (scopes == null) {
			currentScopes.remove();
		} else {
			currentScopes.set(scopes);
		}
	}
}

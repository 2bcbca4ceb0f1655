/*
 * Validates an OIDC token by building a new IasTokenAuthenticator on each call, configuring it
 * from the token's service configuration, and running it against the token's original javax
 * request and response. The request is wrapped so that reading its Authorization header yields the
 * token value.
 */
package com.sap.cloud.security.oauth2.javax.loginmodule.oidc;

import com.sap.cloud.security.oauth2.loginmodule.oidc.CFOIDCTokenAuthenticationService;
import com.sap.cloud.security.oauth2.loginmodule.oidc.Token;
import com.sap.cloud.security.servlet.AbstractTokenAuthenticator;
import com.sap.cloud.security.servlet.IasTokenAuthenticator;
import com.sap.cloud.security.servlet.TokenAuthenticationResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * javax based implementation of {@link CFOIDCTokenAuthenticationService} using {@link IasTokenAuthenticator} to
 * validate the Token.
 */
public class JavaxCFOIDCTokenAuthenticationService implements CFOIDCTokenAuthenticationService {

	@Override
	public TokenAuthenticationResult validate(final Token token) {
		final AbstractTokenAuthenticator tokenAuthenticator = createTokenAuthenticator();
		tokenAuthenticator.withServiceConfiguration(token.configuration());
		// Both casts require the token's request and response to come from a javax container;
		// otherwise a ClassCastException is thrown here.
		return tokenAuthenticator.validateRequest(
				new TokenInjectionRequestWrapper(
						(HttpServletRequest) token.request().originalRequest(), token.value()),
				(HttpServletResponse) token.response().originalResponse());
	}

	/**
	 * creates the {@link AbstractTokenAuthenticator} used to validate the token.
	 * 
	 * @return the tokenAuthenticator
	 */
	AbstractTokenAuthenticator createTokenAuthenticator() {
		// Package-private, so a subclass in this package can supply a different authenticator;
		// validate calls it once per token.
		return new IasTokenAuthenticator();
	}
}

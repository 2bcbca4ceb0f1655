/*
 * Validates each request's token through DefaultOAuthAuthorization and compares the granted scopes
 * with those read in init. An accepted request runs the rest of the chain with its scopes stored
 * for the current thread, where the request-free checks of DefaultOAuthAuthorization find them.
 * The finally block clears them even when the chain throws, so a reused thread does not carry them
 * into its next request.
 */
package com.sap.cloud.security.oauth2.impl;

import com.sap.cloud.security.servlet.TokenAuthenticationResult;
import com.sap.core.jpaas.security.utils.servlet.FilterChain;
import com.sap.core.jpaas.security.utils.servlet.FilterConfig;
import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets a request through only with a valid access token that grants the scopes of the init
 * parameter "scope" (separated by spaces): else 401 without a valid token, 403 when a scope is
 * missing.
 */
public class DefaultOAuthAuthorizationFilter {

	private static final Logger logger = LoggerFactory.getLogger(DefaultOAuthAuthorizationFilter.class);

	private final DefaultOAuthAuthorization authorization;

	/**
	 * This stays empty unless init reads a scope; with no scopes, any valid token passes, because
	 * containsAll of an empty set is true.
	 */
	private Set<String> scopes = Collections.emptySet();

	public DefaultOAuthAuthorizationFilter() {
		this(new DefaultOAuthAuthorization());
	}

	DefaultOAuthAuthorizationFilter(DefaultOAuthAuthorization authorization) {
		this.authorization = authorization;
	}

	public void init(FilterConfig config) throws ServletException {
		String scope = config.getInitParameter("scope");
		if (scope != null && !scope.trim().isEmpty()) {
			// The value is trimmed and then split on runs of whitespace, so ' read  write ' gives
			// {read, write}.
			scopes = new HashSet<String>(Arrays.asList(scope.trim().split("\\s+")));
		}
	}

	public void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		TokenAuthenticationResult result = authorization.validate(request);
		if (!result.isAuthenticated()) {
			logger.debug("Request refused: {}", result.getUnauthenticatedReason());
			// A token that fails validation gets a 401 with a Bearer challenge, and the reason
			// goes only to the debug log.
			response.setHeader("WWW-Authenticate", "Bearer");
			response.sendError(401);
			return;
		}
		if (!result.getScopes().containsAll(scopes)) {
			logger.debug("Request refused: the token grants {}, not {}", result.getScopes(), scopes);
			response.setHeader("WWW-Authenticate", "Bearer error=\"insufficient_scope\"");
			// The token is valid but lacks at least one configured scope, so the request gets a
			// 403 with insufficient_scope.
			response.sendError(403);
			return;
		}
		DefaultOAuthAuthorization.setCurrentScopes(result.getScopes());
		try {
			chain.doFilter(request, response);
		} finally {
			DefaultOAuthAuthorization.setCurrentScopes(null);
		}
	}

	public void destroy() {
		// nothing held
	}
}

package com.sap.cloud.security.servlet;

import java.util.Collection;

/**
 * Stand-in for the maker's token library (com.sap.cloud.security:java-security, not used here):
 * the outcome of checking a request's token.
 */
public interface TokenAuthenticationResult {

	boolean isAuthenticated();

	/** The token's scopes; empty when it is not authenticated. */
	Collection<String> getScopes();

	/** Why the token was refused; null when it is authenticated. */
	String getUnauthenticatedReason();
}

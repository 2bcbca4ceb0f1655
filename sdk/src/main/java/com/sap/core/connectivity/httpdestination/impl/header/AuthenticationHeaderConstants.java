package com.sap.core.connectivity.httpdestination.impl.header;

/**
 * The internal extendable constants class for AuthenticationHeader HTTP headers.
 * This class shall not be exposed to customer for using.
 */
public final class AuthenticationHeaderConstants {

	/**
	 * Private constructor, so the class is never instantiated. These values serve as the header
	 * name and the removal prefix for the OAuth headers.
	 */
	private AuthenticationHeaderConstants() {
	}

	/**
	 * AuthenticationHeader Prefix / Authorization
	 */
	public static final String OAUTH_ASSERTION_HEADER_KEY = "Authorization";

	/**
	 * AuthenticationHeader prefix / Value type "Bearer"
	 */
	public static final String OAUTH_ASSERTION_HEADER_PREFIX = "Bearer";
}

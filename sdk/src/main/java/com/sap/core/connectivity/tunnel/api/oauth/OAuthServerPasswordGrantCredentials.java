package com.sap.core.connectivity.tunnel.api.oauth;

/**
 * Know how to provide credentials for authentication at the external OAuth server that
 * implements the password grant flow.
 *
 */
public interface OAuthServerPasswordGrantCredentials {

	/**
	 *
	 * @return the URL of the OAuth server
	 */
	String url();

	/**
	 *
	 * @return the client identity known by the OAuth server
	 */
	String clientId();

	/**
	 *
	 * @return the client secret known by the OAuth server
	 */
	char[] clientSecret();

	/**
	 *
	 * @return the resource owner username
	 */
	String user();

	/**
	 *
	 * @return the resource owner password
	 */
	char[] password();
}

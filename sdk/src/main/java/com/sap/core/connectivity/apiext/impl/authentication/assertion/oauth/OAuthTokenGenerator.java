package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import java.io.IOException;

/**
 * Generator of OAuth 2.0 authentication token for given key.
 * <p>
 * This class retrieves OAuth 2.0 tokens through the given {@link OAuthTokenServiceClient}.
 * 
 * @param <T>
 */
public class OAuthTokenGenerator<T> {

	private final OAuthTokenServiceClient<T> oauthTokenServiceClient;

	public OAuthTokenGenerator(final OAuthTokenServiceClient<T> oauthTokenServiceClient) {
		this.oauthTokenServiceClient = oauthTokenServiceClient;
	}

	/**
	 * Generates OAuth 2.0 tokens using {@link OAuthTokenServiceClient#retrieveOAuthToken(Object)}.
	 * 
	 * @param currentId
	 *            Key for which the token is retrieved.
	 * @return OAuth 2.0 token for given key.
	 * @throws OAuthTokenGenerationException
	 *             if the token could not be retrieved.
	 */
	@SuppressWarnings("restriction")
	public OAuthToken generateOAuthToken(T currentId) throws OAuthTokenGenerationException {
		try {
			// Only IOException is wrapped, with the key (the user id for SAML bearer) added to the
			// message. Runtime exceptions pass through unchanged.
			return oauthTokenServiceClient.retrieveOAuthToken(currentId);
		} catch (IOException ex) {
			throw new OAuthTokenGenerationException(new StringBuilder().append("Could not retrieve OAuth 2.0 access token for ").append(currentId).toString(), ex);
		}
	}
}

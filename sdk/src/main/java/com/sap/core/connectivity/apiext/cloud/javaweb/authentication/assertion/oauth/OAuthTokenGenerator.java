package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.io.IOException;

/**
 * 
 * Contains the functionality for creating SAMLBearerAssertion token. Internally
 * it encapsulates an instance of OAuthTokenServiceClient class. It also
 * specifies what exceptions specific for generating OAuth tokens
 * (OAuthTokenGenerationException class) are thrown.
 * 
 */
class OAuthTokenGenerator {
	private final OAuthTokenServiceClient oauthTokenServiceClient;

	/**
	 * The service context and client are built once per generator, and so once per cached
	 * destination configuration.
	 */
	OAuthTokenGenerator(DestinationConfiguration destinationConfiguration) {
		OAuthTokenServiceContext oauthTokenServiceContext = new OAuthTokenServiceContext(destinationConfiguration);
		oauthTokenServiceClient = new OAuthTokenServiceClient(oauthTokenServiceContext);
	}

	/**
	 * Returns the OAuth token for the given principal name.
	 * 
	 * @param currentId
	 *            the principal name.
	 * @return the OAuth token.
	 * @throws OAuthTokenGenerationException
	 *             if the token could not be retrieved from the token service.
	 */
	public OAuthToken generateOAuthToken(String currentId)
			throws OAuthTokenGenerationException {
		try {
			// Only IOException is converted. Runtime exceptions from the client pass through
			// unchanged.
			return oauthTokenServiceClient.retrieveOAuthToken(currentId);
		} catch (IOException e) {
			throw new OAuthTokenGenerationException(
					"Could not generate OAuth 2.0 SAML Bearer Assertion token.", e);
		}
	}
}

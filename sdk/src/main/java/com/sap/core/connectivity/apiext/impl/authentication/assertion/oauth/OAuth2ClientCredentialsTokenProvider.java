package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Retrieves the OAuth token for OAuth client credentials.
 */
public class OAuth2ClientCredentialsTokenProvider implements
		AssertionProvider<String> {

	private static final Logger LOGGER = Logger
			.getLogger(OAuth2ClientCredentialsTokenProvider.class.getName());

	private final DestinationConfiguration destinationConfiguration;

	private final OAuth2ClientCredentialsConfigurationCache oauthTokenCache;

	/**
	 * Constructor with the destination and the cache which will return the
	 * token.
	 * 
	 * @param destinationConfiguration
	 *            The destination configuration containing all needed
	 *            configuration properties
	 * @param oauthTokenCache
	 *            The cache which will return the token
	 */
	public OAuth2ClientCredentialsTokenProvider(
			DestinationConfiguration destinationConfiguration,
			OAuth2ClientCredentialsConfigurationCache oauthTokenCache) {
		this.destinationConfiguration = destinationConfiguration;
		this.oauthTokenCache = oauthTokenCache;
	}

	@Override
	public String getAssertion() {
		// The name is used only in the log messages below.
		String destinationName = destinationConfiguration
				.getProperty("Name");

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE,
					"OAuth 2.0 Client Credentials Destination ["
							+ destinationName + "], . Requesting token...");
		}

		// The cache key is the entire destination configuration, not just its name. Two
		// configurations share an entry only when the cache treats them as the same key.
		OAuthToken oauthToken = oauthTokenCache
				.getValue(destinationConfiguration);

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE,
					"OAuth 2.0 Client Credentials Destination ["
							+ destinationName + "], Returning token: ["
							+ oauthToken + "]");
		}

		// Only the token string is returned. The expiry held in OAuthToken is not passed to the
		// caller.
		return oauthToken.getToken();
	}
}

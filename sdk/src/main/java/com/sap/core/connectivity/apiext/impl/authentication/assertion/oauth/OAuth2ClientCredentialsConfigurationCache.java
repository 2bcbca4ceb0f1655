/*
 * Caches one OAuthToken per destination configuration, with a limit of 1000 entries handed to the
 * expiring base cache. On a miss it builds a client credentials token service context, a client
 * over that context and a generator over that client. It then asks the generator for a token keyed
 * by the configured client ID.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.cache.AbstractExpiringCache;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

/**
 * A cache which generates {@link OAuthToken} objects for given
 * {@link DestinationConfiguration}s. This implementation has a static size cap
 * of 1000 cache entries
 */
public class OAuth2ClientCredentialsConfigurationCache extends
		AbstractExpiringCache<DestinationConfiguration, OAuthToken> implements
		OAuthTokenCache<DestinationConfiguration> {

	private static final int CACHE_SIZE = 1000;

	/**
	 * Shared by every context that this cache builds.
	 */
	private final OnPremiseProxyContextFactory onPremiseProxyContextFactory;

	public OAuth2ClientCredentialsConfigurationCache(
			OnPremiseProxyContextFactory onPremiseProxyContextFactory) {

		super(CACHE_SIZE);

		this.onPremiseProxyContextFactory = onPremiseProxyContextFactory;
	}

	@Override
	protected OAuthToken generateValueForKey(
			DestinationConfiguration destinationConfiguration)
			throws OAuthTokenGenerationException {

		final OAuth2ClientCredentialsTokenServiceContext oauthContext = new OAuth2ClientCredentialsTokenServiceContext(
				destinationConfiguration, onPremiseProxyContextFactory);

		final OAuthTokenServiceClient<String> oAuthTokenServiceClient = new OAuth2ClientCredentialsTokenServiceClient(
				oauthContext);

		final OAuthTokenGenerator<String> oauthTokenGenerator = new OAuthTokenGenerator<String>(
				oAuthTokenServiceClient);

		// The client ID from the context's OAuth configuration is the key passed on to the token
		// service client.
		return oauthTokenGenerator.generateOAuthToken(oauthContext
				.getOAuthConfiguration().getClientId());
	}
}

/*
 * Keeps one token cache per destination configuration, up to 1000 of them, each built around a
 * token generator made from that destination. An entry counts as expired once its token cache
 * reports that it has expired, so the next lookup replaces it.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

class OAuthConfigurationCache extends OAuthCache<DestinationConfiguration, OAuthTokenCache> {

	private static final int CACHE_SIZE = 1000;

	OAuthConfigurationCache() {
		super(CACHE_SIZE);
	}

	@Override
	protected OAuthTokenCache generateValueForKey(DestinationConfiguration destinationConfiguration) {
			OAuthTokenGenerator oauthTokenGenerator = new OAuthTokenGenerator(destinationConfiguration);
			return new OAuthTokenCache(oauthTokenGenerator);
	}

	@Override
	protected boolean hasValueExpired(OAuthTokenCache oauthTokenCache) {
		return oauthTokenCache.hasExpired();
	}

}

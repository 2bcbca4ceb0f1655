/*
 * Keeps up to 1000 token caches, one per destination configuration, each built with its own
 * OAuthTokenGenerator on first lookup.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

/**
 * Creates a map of OAuth token caches, using limited size cache.
 * 
 */
class OAuthConfigurationCache extends OAuthCache<DestinationConfiguration, OAuthTokenCache>  {
    
    /**
     * Max number of different instances
     */
    private static final int CACHE_SIZE = 1000;
	
    OAuthConfigurationCache() {
        super(CACHE_SIZE);
    }

    @Override
	protected OAuthTokenCache generateValueForKey(DestinationConfiguration destinationConfiguration) {
		OAuthTokenGenerator oauthTokenGenerator = new OAuthTokenGenerator(destinationConfiguration);
		return new OAuthTokenCache(oauthTokenGenerator );
	}

    /**
     * A token cache counts as expired once purging leaves it empty, so the next lookup builds a
     * fresh generator and cache.
     */
    @Override
    protected boolean hasValueExpired(OAuthTokenCache oauthTokenCache) {
        return oauthTokenCache.hasExpired();
    }
}

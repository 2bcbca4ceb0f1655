/*
 * Keeps one OAuth token cache per destination configuration. On a miss, generateValueForKey builds
 * a SAML bearer assertion context for the destination and lets the subclass turn it into a token
 * service client. It wraps that client in an OAuthTokenGenerator and returns a new
 * OAuthTokenCacheImpl, so tokens are cached per user within each destination's entry.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.cache.AbstractExpiringCache;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

@SuppressWarnings("restriction")
public abstract class OAuth2SamlBearerAssertionConfigurationCache extends AbstractExpiringCache<DestinationConfiguration, OAuthTokenCache<String>> {
	
	/**
	 * Capacity of 1000 destination entries, passed to the expiring cache base class.
	 */
	private static final int CACHE_SIZE = 1000;
	
	private final OnPremiseProxyContextFactory onPremiseProxyContextFactory;
	
	public OAuth2SamlBearerAssertionConfigurationCache(OnPremiseProxyContextFactory onPremiseProxyContextFactory) {
		super(CACHE_SIZE);
		this.onPremiseProxyContextFactory = onPremiseProxyContextFactory;
	}
	
	@Override
	protected OAuthTokenCache<String> generateValueForKey(DestinationConfiguration destinationConfiguration) {		
		OAuth2SAMLBearerAssertionTokenServiceContext oAuthContext = new OAuth2SAMLBearerAssertionTokenServiceContext(destinationConfiguration, onPremiseProxyContextFactory);
		OAuthTokenServiceClient<String> oAuthTokenServiceClient = createOAuthTokenServiceClient(oAuthContext);
		
		OAuthTokenGenerator<String> oauthTokenGenerator = new OAuthTokenGenerator<String>(oAuthTokenServiceClient);

		return new OAuthTokenCacheImpl<String>(oauthTokenGenerator);
	}
	
	/**
	 * Subclasses decide how token requests are sent; this class only wires the client into the
	 * generator and the token cache.
	 */
	protected abstract OAuthTokenServiceClient<String> createOAuthTokenServiceClient(OAuth2SAMLBearerAssertionTokenServiceContext oAuthContext);
}

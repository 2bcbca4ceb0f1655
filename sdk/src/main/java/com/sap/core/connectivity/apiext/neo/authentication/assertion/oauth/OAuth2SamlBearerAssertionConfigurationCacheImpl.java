/*
 * Supplies the SAML2 bearer variant of the OAuth configuration cache. The on-premise proxy context
 * factory is handed unchanged to the parent cache, and the parent gets its token service clients
 * through the factory method below.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SAMLBearerAssertionTokenServiceContext;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SamlBearerAssertionConfigurationCache;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuthTokenServiceClient;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

/**
 * Configuration cache that creates SAML2 bearer assertion token service clients.
 */
public class OAuth2SamlBearerAssertionConfigurationCacheImpl extends
		OAuth2SamlBearerAssertionConfigurationCache {

	public OAuth2SamlBearerAssertionConfigurationCacheImpl(
			OnPremiseProxyContextFactory onPremiseProxyContextFactory) {
		super(onPremiseProxyContextFactory);
	}

	/**
	 * Builds a new client for each call, bound to the given context; this method keeps nothing
	 * between calls.
	 */
	protected OAuthTokenServiceClient<String> createOAuthTokenServiceClient(
			OAuth2SAMLBearerAssertionTokenServiceContext oAuthContext) {
		return new OAuth2SamlBearerAssertionTokenServiceClient(oAuthContext);
	}

}

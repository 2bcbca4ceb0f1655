package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.cache.AbstractExpiringCache;

/**
 * Default simple implementation of {@link OAuthTokenCache}.
 * <p>
 * It uses {@link OAuthTokenGenerator#generateOAuthToken(Object)} for generating OAuth 2.0 authentication tokens for keys that are not cached.
 *
 * @param <T>
 */
@SuppressWarnings("restriction")
public class OAuthTokenCacheImpl<T> extends AbstractExpiringCache<T, OAuthToken> implements OAuthTokenCache<T> {
	
	/**
	 * Up to 1000 entries per destination; the SAML bearer provider keys these by user id.
	 */
	private static final int CACHE_SIZE = 1000;

	private final OAuthTokenGenerator<T> oauthTokenGenerator;
	
	public OAuthTokenCacheImpl(OAuthTokenGenerator<T> oauthTokenGenerator) {
		super(CACHE_SIZE);
		this.oauthTokenGenerator = oauthTokenGenerator;
	}

	/**
	 * Generates an OAuth 2.0 access token for the given key using {@link OAuthTokenGenerator#generateOAuthToken(Object)}.
	 * 
	 * @param currentId
	 *            Key for which the token is generated.
	 * @throws OAuthTokenGenerationException
	 */
	@Override
	protected OAuthToken generateValueForKey(T currentId) throws OAuthTokenGenerationException {
		// Every call here goes to the remote token service through the generator. Nothing is
		// reused at this level.
		return oauthTokenGenerator.generateOAuthToken(currentId);
	}
}

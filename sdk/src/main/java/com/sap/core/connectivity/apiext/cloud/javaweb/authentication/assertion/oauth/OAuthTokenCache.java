package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

/**
 * Creates a map of OAuth tokens, using limited size cache.
 * 
 */
class OAuthTokenCache extends OAuthCache<String, OAuthToken> {

	/**
	 * Max number of different principals
	 */
	private static final int CACHE_SIZE = 1000;
	
	/**
	 * One generator per destination. Every user's token for that destination comes from it.
	 */
	private final OAuthTokenGenerator oauthTokenGenerator;

	OAuthTokenCache(OAuthTokenGenerator oauthTokenGenerator) {
		super(CACHE_SIZE);
		
		this.oauthTokenGenerator = oauthTokenGenerator;
	}

	@Override
	protected OAuthToken generateValueForKey(String currentId) {
		return oauthTokenGenerator.generateOAuthToken(currentId);
	}

	@Override
	protected boolean hasValueExpired(OAuthToken oauthToken) {
		return oauthToken.hasExpired();
	}
		
}

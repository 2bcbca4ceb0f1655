package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import java.io.IOException;

/**
 * Contract for retrieving a new OAuth 2.0 authentication token from underlying remote OAuth service provider.
 * 
 * @param <T>
 */
public interface OAuthTokenServiceClient<T> {
	
	/**
	 * Retrieves a new OAuth 2.0 authentication token from underlying remote OAuth service provider.
	 * 
	 * @param currentId
	 *            Key for which the token is retrieved.
	 * @return retrieved OAuth token.
	 * @throws IOException
	 */
	@SuppressWarnings("restriction")
	OAuthToken retrieveOAuthToken(T currentId) throws IOException;
	
}

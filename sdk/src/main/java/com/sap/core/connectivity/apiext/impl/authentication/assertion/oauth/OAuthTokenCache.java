package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.cache.ExpiringCache;

/**
 * Expiring cache for OAuth 2.0 tokens.
 * 
 * @param <Key>
 */
@SuppressWarnings("restriction")
public interface OAuthTokenCache<Key> extends ExpiringCache<Key, OAuthToken> {
}

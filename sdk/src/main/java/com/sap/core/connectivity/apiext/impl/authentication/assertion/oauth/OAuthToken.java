package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.cache.ExpiringValue;

/**
 * Abstraction of an OAuth 2.0 token with an expiration time.
 * 
 */
@SuppressWarnings("restriction")
public class OAuthToken implements ExpiringValue {
	
	/**
	 * One hour in milliseconds. Used only when the server sends no expires_in.
	 */
	private static final long DEFAULT_EXPIRATION_INTERVAL = 3600000L;
	
	private final String token;
	private final long expirationTimeMillis;
	
	public OAuthToken(String token, Long expiresInSeconds) {
		this.token = token;
		this.expirationTimeMillis = calculateExpirationTime(expiresInSeconds);
	}
	
	private long calculateExpirationTime(Long expiresInSeconds) {
		// If no information about expiration is given then use one hour
		if (expiresInSeconds == null) {
			return System.currentTimeMillis() + DEFAULT_EXPIRATION_INTERVAL;
		}
		
		// A non-positive expiration makes the token already expired
		if (expiresInSeconds <= 0) {
			// Epoch 0 is always in the past, so hasExpired returns true immediately.
			return 0;
		}
		
		long expirationIntervalMillis = expiresInSeconds * 1000;

		// It is hypothetically possible that the provided token/assertion
		// will be used just near to its expiration and it will be evicted by the remote
		// token service as expired. In this case try to fetch new OAuth token while
		// the old one will be still cached.
		long expirationTolerance = expirationIntervalMillis / 20; // 5%
		// Example: expires_in 3600 gives 3,600,000 ms, minus 180,000 ms tolerance, so expiry is 57
		// minutes from now. Integer division truncates: 19 s gives 19,000 − 950.
		return System.currentTimeMillis() + expirationIntervalMillis - expirationTolerance;
	}
	
	public String getToken() {
		return token;
	}
	
	public long getExpirationTimeInMillis() {
		return expirationTimeMillis;
	}
	
	@Override
	public boolean hasExpired() {
		// An expiration equal to the current time already counts as expired.
		if (expirationTimeMillis <= System.currentTimeMillis()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return String.format("OAuthToken: [%s] ExpirationTimeMillis: [%d]", token, expirationTimeMillis);
	}
}

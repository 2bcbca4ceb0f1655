package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

/**
 * Wrapper class encapsulating an OAuth token, as issued by an OAuth 2.0 token
 * service with SAML Bearer Assertion authentication. This class contains the
 * token value as well as the expiration time.
 * 
 */
class OAuthToken {
	/**
	 * Used only when no lifetime is given. No tolerance is subtracted in that case.
	 */
	private static final long DEFAULT_EXPIRATION_INTERVAL = 3600*1000; //1h
	private final String token;
	private final long expirationTimeMillis;

	/**
	 * Creates a new token with the given value and expiration time in seconds.
	 * 
	 * @param token
	 *            the token.
	 * @param expiresInSeconds
	 *            the number of seconds after which the token will expire.
	 */
	OAuthToken(String token, Long expiresInSeconds) {
		this.token = token;
		this.expirationTimeMillis = calculateExpirationTime(expiresInSeconds);
	}

	private long calculateExpirationTime(Long expiresInSeconds) {
		if(expiresInSeconds == null) {
			return System.currentTimeMillis() + DEFAULT_EXPIRATION_INTERVAL;
		}
		// A zero or negative lifetime yields time 0, so hasExpired is always true and every lookup
		// regenerates the token.
		if(expiresInSeconds <= 0) {
			// expires ASAP
			return 0;
		}
		// Example: 3600 s gives 3,600,000 ms, minus a 180,000 ms tolerance. The token then counts
		// as expired 57 minutes after creation.
		long expirationIntervalMillis = expiresInSeconds*1000;
		// Remove 5% of the expiration time to have a tolerance for token expiration
		long expirationTolerance = expirationIntervalMillis / 20; 
		return System.currentTimeMillis() + expirationIntervalMillis - expirationTolerance;
	}

	/**
	 * Returns the token.
	 * 
	 * @return the token.
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Get the expiration time in milliseconds.
	 * 
	 * @return the expiration time in milliseconds.
	 */
	public long getExpirationTimeInMillis() {
		return expirationTimeMillis;
	}

	/**
	 * Return whether the token has expired.
	 * 
	 * @return true when the current time in milliseconds is not earlier than the
	 *         expiration time in milliseconds. false otherwise.
	 */
	public boolean hasExpired() {
		return expirationTimeMillis <= System.currentTimeMillis();
	}

	@Override
	public String toString() {
		// the token value is masked so it never ends up in logs
		return String.format("OAuthToken: [%s] ExpirationTimeMillis: [%d]",
				token == null ? null : "****", expirationTimeMillis);
	}
}

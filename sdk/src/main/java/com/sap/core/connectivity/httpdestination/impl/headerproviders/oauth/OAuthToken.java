/*
 * Pairs an access token with an absolute expiry time in milliseconds, fixed when the token is
 * created.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders.oauth;

/**
 * 
 * Abstracts the oauth token object. Adds some functionality like safe expiration check.
 *
 */
class OAuthToken {
	
	private static final long DEFAULT_EXPIRATION_INTERVAL = 3600000;
	
	private final String token;
	private final long expirationTime;
	
	OAuthToken(String token, long expiresIn) {
		this.token = token;
		this.expirationTime = this.calculateExpirationTime(expiresIn);
	}
	
	private long calculateExpirationTime(long expiresIn) {
		if (expiresIn == 0) {
			return Long.MAX_VALUE;
		}
		
		long expirationInterval = expiresIn > 0 ? expiresIn : DEFAULT_EXPIRATION_INTERVAL;
		
		// Zero was handled above as never expiring, and a negative lifetime falls back to one
		// hour. The deadline is cut by a twentieth, e.g. 3600000 ms gives now plus 3420000.
		long expirationTolerance = expirationInterval / 20;
		return System.currentTimeMillis() + expirationInterval - expirationTolerance;
	}

	public String getToken() {
		return this.token;
	}

	public long getExpirationTime() {
		return this.expirationTime;
	}
	
	public boolean hasExpired() {	
		if (System.currentTimeMillis() > this.expirationTime)
			return true;
		else
			return false;
	}

}

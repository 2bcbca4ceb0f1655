/*
 * Pairs a token's expiration time with the caller principal resolved for it. Both are set in the
 * constructor and only read afterwards, since there are no setters.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.sso.CallerPrincipal;

public class TokenValidationResult {

	private long tokenExpirationTime;
	private CallerPrincipal principal;

	public TokenValidationResult(long tokenExpirationTime,
			CallerPrincipal principal) {
		this.tokenExpirationTime = tokenExpirationTime;
		this.principal = principal;
	}

	public long getTokenExpirationTime() {
		return tokenExpirationTime;
	}

	public CallerPrincipal getPrincipal() {
		return principal;
	}
}

/*
 * Holds one validated session: the token hash, the caller principal and an expiration time in
 * milliseconds that can be changed while the session is stored.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.sso.CallerPrincipal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stores information about user session, like caller's principal and expiration
 * timestamp of the provided security token.
 * 
 */
class SessionInformation {

	private final static Sha256Generator shaGenerator = new Sha256Generator();

	private final String ssoTokenHash;
	private final CallerPrincipal principal;
	/**
	 * AtomicLong lets the service refresh the expiry while cleanup threads read it without locks,
	 * and readers see the latest value.
	 */
	private final AtomicLong expirationTimestamp;

	SessionInformation(String ssoToken, CallerPrincipal principal, long expirationTimeStamp) {
		// Only the hash is kept; SessionInfoStore uses it to find and remove the token mapping for
		// this session.
		this.ssoTokenHash = shaGenerator.generate(ssoToken);
		this.principal = principal;
		this.expirationTimestamp = new AtomicLong(expirationTimeStamp);
	}

	public String getSsoTokenHash() {
		return ssoTokenHash;
	}

	public CallerPrincipal getPrincipal() {
		return principal;
	}

	public long getExpirationTimeStamp() {
		return expirationTimestamp.get();
	}

	public void updateExpirationTimeStamp(long newExpirationTimeStamp) {
		expirationTimestamp.set(newExpirationTimeStamp);
	}
}

/*
 * Checked error for any failure while obtaining a token, with an optional underlying cause.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders.oauth;

class OAuthTokenGenerationException extends Exception {

	public OAuthTokenGenerationException(String message) {
		super(message);
	}
	
	public OAuthTokenGenerationException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

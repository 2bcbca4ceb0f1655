/*
 * ServerResponseException subtype for failed replies from an OAuth token server; it carries the
 * same HTTP response code.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

public class OAuthTokenServerResponseException extends ServerResponseException {
	
	public OAuthTokenServerResponseException(String message, int responseCode) {
		super(message, responseCode);
	}
	
	public OAuthTokenServerResponseException(String message, Throwable cause, int responseCode) {
		super(message, cause, responseCode);
	}
}

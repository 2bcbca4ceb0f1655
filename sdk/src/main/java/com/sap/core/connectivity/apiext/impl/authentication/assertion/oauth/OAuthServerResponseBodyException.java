/*
 * Subtype of OAuthTokenServerResponseException that only forwards a message, an optional cause and
 * the response code, so callers can catch it apart from its sibling response exceptions.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.internal.api.client.OAuthTokenServerResponseException;

public class OAuthServerResponseBodyException extends OAuthTokenServerResponseException {

	public OAuthServerResponseBodyException(String message, int responseCode) {
		super(message, responseCode);
	}

	public OAuthServerResponseBodyException(String message, Throwable cause, int responseCode) {
		super(message, cause, responseCode);
	}
}

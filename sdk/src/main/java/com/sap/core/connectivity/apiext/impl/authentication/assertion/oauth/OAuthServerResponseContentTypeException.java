/*
 * Subtype of OAuthTokenServerResponseException that only forwards a message, an optional cause and
 * the server response code, so callers can catch it apart from its sibling response exceptions.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.internal.api.client.OAuthTokenServerResponseException;

public class OAuthServerResponseContentTypeException extends OAuthTokenServerResponseException {

	public OAuthServerResponseContentTypeException(String message, int responseCode) {
		super(message, responseCode);
	}

	public OAuthServerResponseContentTypeException(String message, Throwable cause, int responseCode) {
		super(message, cause, responseCode);
	}
}

/*
 * Assertion provider exception raised when an OAuth 2.0 token cannot be obtained.
 * OAuthTokenGenerator wraps the token service client's IOException in it, with a message naming
 * the key that was requested.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;

/**
 * Exception for failures during OAuth 2.0 token generation.
 * 
 *
 */
@SuppressWarnings("restriction")
public class OAuthTokenGenerationException extends AssertionProviderException {

	public OAuthTokenGenerationException(final String message) {
		super(message);
	}

	public OAuthTokenGenerationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}

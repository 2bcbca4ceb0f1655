/*
 * Unchecked exception for token generation failures; the base provider's getAssertionToken catches
 * it as an AssertionProviderException and rethrows it wrapped with the assertion type.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AssertionProviderException;

/**
 * Exception thrown by {@link OAuthTokenGenerator} while
 * generating tokens.
 * 
 */
class OAuthTokenGenerationException extends AssertionProviderException {
	public OAuthTokenGenerationException(String message) {
		super(message);
	}

	public OAuthTokenGenerationException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AssertionProviderException;

/**
 * Exception thrown by {@link OAuth2SAMLBearerAssertionProvider} in case of
 * errors while generating an assertion.
 * 
 */
public class OAuth2SAMLBearerAssertionProviderException extends AssertionProviderException {

	/**
	 * Public constructors let callers catch this single type for every failure raised by
	 * OAuth2SAMLBearerAssertionProvider.
	 */
	public OAuth2SAMLBearerAssertionProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	public OAuth2SAMLBearerAssertionProviderException(String message) {
		super(message);
	}

	public OAuth2SAMLBearerAssertionProviderException(Throwable cause) {
		super(cause);
	}
}

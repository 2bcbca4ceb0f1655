package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;

/**
 * This exception signals issues with the usage of the SAML Bearer Assertion Provider. Whoever retrieves this exception, must
 * inspect its message in order to identify the exact reason.
 */
public class OAuth2SAMLBearerAssertionProviderException extends AssertionProviderException{

	/**
	 * Constructors are public here, unlike those of the base exception.
	 */
	public OAuth2SAMLBearerAssertionProviderException(String message, Throwable cause) {
		super(message,cause);
	}

	public OAuth2SAMLBearerAssertionProviderException(String message) {
		super(message);
	}

	public OAuth2SAMLBearerAssertionProviderException(Throwable cause) {
		super(cause);
	}
}

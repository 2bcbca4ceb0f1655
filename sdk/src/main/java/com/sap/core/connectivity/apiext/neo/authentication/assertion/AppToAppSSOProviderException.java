package com.sap.core.connectivity.apiext.neo.authentication.assertion;

/**
 * Exception for error getting SAML2 assertion token
 * @see {@link AssertionProvider#getAssertion()}
 */
public class AppToAppSSOProviderException extends IllegalStateException {
	/**
	 * As an IllegalStateException subclass it is unchecked, so callers need not declare it.
	 */
	public AppToAppSSOProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}

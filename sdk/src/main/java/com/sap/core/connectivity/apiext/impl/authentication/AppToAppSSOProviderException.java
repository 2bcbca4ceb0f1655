/*
 * Unchecked IllegalStateException that reports failures of user lookup or SAML2 token generation.
 */
package com.sap.core.connectivity.apiext.impl.authentication;

public class AppToAppSSOProviderException extends IllegalStateException {

	public AppToAppSSOProviderException(final String message, final Throwable cause) {
		super(message, cause);
	}
}

/*
 * Signals a failure to obtain principal credentials. It is unchecked and can carry an optional
 * cause.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion;

public class PrincipalInformationProviderException extends IllegalStateException {
	public PrincipalInformationProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	public PrincipalInformationProviderException(String message) {
		super(message);
	}

}

package com.sap.core.connectivity.apiext.impl.authentication;

/**
 * Illegal state exception thrown if something inconsistent is happening reading principal information
 */
public class PrincipalInformationProviderException extends IllegalStateException {

	/**
	 * Unchecked, so checked user-store exceptions can be wrapped as the cause without being
	 * declared by callers.
	 */
	public PrincipalInformationProviderException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public PrincipalInformationProviderException(final String message) {
		super(message);
	}
}

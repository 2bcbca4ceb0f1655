/*
 * Unchecked exception thrown when no usable principal credential exists; getPrincipalCredentials
 * catches it from the SAML2 attempt.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication;

public class PrincipalInformationProviderException extends RuntimeException {

	public PrincipalInformationProviderException(String string) {
		super(string);
	}

	public PrincipalInformationProviderException(String string, Throwable cause) {
		super(string, cause);
	}

}

/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.exceptions;

public class SAML2ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SAML2ConfigurationException(String message) {
		super(message);
	}

	public SAML2ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}

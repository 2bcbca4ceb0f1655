/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

public class SAML2Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public SAML2Exception(String message) {
		super(message);
	}

	public SAML2Exception(Throwable cause) {
		super(cause);
	}

	public SAML2Exception(String message, Throwable cause) {
		super(message, cause);
	}
}

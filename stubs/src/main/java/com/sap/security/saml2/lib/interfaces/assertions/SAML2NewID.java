/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

/**
 * The new name of a subject in a name ID management request.
 */
public class SAML2NewID {

	private final String value;

	public SAML2NewID(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

/**
 * A condition of an assertion that SAML2 does not define.
 */
public class SAML2NonStandardDefinedCondition {

	private final String type;

	public SAML2NonStandardDefinedCondition(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}

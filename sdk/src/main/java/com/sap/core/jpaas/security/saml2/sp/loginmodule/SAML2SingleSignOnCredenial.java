package com.sap.core.jpaas.security.saml2.sp.loginmodule;

import com.sap.engine.lib.security.login.SingleSignOnCredential;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;

/**
 * The assertion a SAML2 login was made with, kept among the subject's private credentials so
 * that calls on the user's behalf can pass it on.
 */
public class SAML2SingleSignOnCredenial implements SingleSignOnCredential {

	private final String type;
	private final SAML2Assertion assertion;

	public SAML2SingleSignOnCredenial(String type, SAML2Assertion assertion) {
		this.type = type;
		this.assertion = assertion;
	}

	@Override
	public String getType() {
		return type;
	}

	/**
	 * @return the assertion's XML
	 */
	@Override
	public String getValue() {
		return assertion.getXMLRepresentation();
	}
}

package com.sap.security.saml2.sp.sso;

import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;

/**
 * The principal of a checked response and the assertion it was made from.
 */
public class SAML2PrincipalWrapper {

	private final SAML2Principal saml2Principal;
	private final SAML2Assertion assertion;

	public SAML2PrincipalWrapper(SAML2Principal saml2Principal, SAML2Assertion assertion) {
		this.saml2Principal = saml2Principal;
		this.assertion = assertion;
	}

	public SAML2Principal getSaml2Principal() {
		return saml2Principal;
	}

	public SAML2Assertion getAssertion() {
		return assertion;
	}
}

/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedAssertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An identity provider's answer to an authentication request, with its assertions.
 */
public class SAML2Response extends SAML2ProtocolToken {

	private final List<SAML2Assertion> assertions = new ArrayList<SAML2Assertion>();

	public SAML2Response(String id, Date issueInstant) {
		super("samlp:Response", id, issueInstant, true);
	}

	/**
	 * A response read from received XML.
	 */
	public SAML2Response(String xml) {
		super("samlp:Response", xml, true);
	}

	@Override
	protected void read(Element element) throws SAML2Exception {
		super.read(element);
		for (Element assertion : SAML2XML.children(element, SAML2XML.NS_ASSERTION, "Assertion")) {
			assertions.add(new SAML2Assertion(assertion));
		}
	}

	@Override
	protected void write(Document document, Element element) throws SAML2Exception {
		super.write(document, element);
		for (SAML2Assertion assertion : assertions) {
			assertion.appendTo(document, element);
		}
	}

	public List<SAML2Assertion> getAssertions() {
		return assertions;
	}

	/**
	 * @return the encrypted assertions: none, this library sends and reads none
	 */
	public List<SAML2EncryptedAssertion> getEncryptedAssertions() {
		return new ArrayList<SAML2EncryptedAssertion>();
	}

	public void addAssertion(SAML2Assertion assertion) {
		assertions.add(assertion);
	}
}

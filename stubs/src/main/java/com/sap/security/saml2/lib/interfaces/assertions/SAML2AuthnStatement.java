/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * When and how the subject logged on, and the session it started.
 */
public class SAML2AuthnStatement {

	private final Date authnInstant;
	private String sessionIndex;
	private Date sessionNotOnOrAfter;
	private String authnContextClassRef;
	private final List<String> authenticatingAuthorities = new ArrayList<String>();

	public SAML2AuthnStatement(Date authnInstant) {
		this.authnInstant = authnInstant;
	}

	SAML2AuthnStatement(Element element) throws SAML2Exception {
		this(SAML2XML.dateAttribute(element, "AuthnInstant"));
		sessionIndex = SAML2XML.attribute(element, "SessionIndex");
		sessionNotOnOrAfter = SAML2XML.dateAttribute(element, "SessionNotOnOrAfter");
		Element context = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "AuthnContext");
		authnContextClassRef = SAML2XML.text(SAML2XML.child(context, SAML2XML.NS_ASSERTION, "AuthnContextClassRef"));
		for (Element authority : SAML2XML.children(context, SAML2XML.NS_ASSERTION, "AuthenticatingAuthority")) {
			authenticatingAuthorities.add(SAML2XML.text(authority));
		}
	}

	void appendTo(Document document, Element parent) {
		Element element = SAML2XML.element(document, parent, SAML2XML.NS_ASSERTION, "saml:AuthnStatement", null);
		SAML2XML.attribute(element, "AuthnInstant", authnInstant);
		SAML2XML.attribute(element, "SessionIndex", sessionIndex);
		SAML2XML.attribute(element, "SessionNotOnOrAfter", sessionNotOnOrAfter);
		Element context = SAML2XML.element(document, element, SAML2XML.NS_ASSERTION, "saml:AuthnContext", null);
		SAML2XML.element(document, context, SAML2XML.NS_ASSERTION, "saml:AuthnContextClassRef",
				authnContextClassRef == null ? "urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport" : authnContextClassRef);
	}

	public Date getAuthnInstant() {
		return authnInstant;
	}

	public String getSessionIndex() {
		return sessionIndex;
	}

	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}

	public Date getSessionNotOnOrAfter() {
		return sessionNotOnOrAfter;
	}

	public void setSessionNotOnOrAfter(Date sessionNotOnOrAfter) {
		this.sessionNotOnOrAfter = sessionNotOnOrAfter;
	}

	public List<String> getAuthenticatingAuthorities() {
		return authenticatingAuthorities;
	}

	public String getAuthnContextClassRef() {
		return authnContextClassRef;
	}

	public void setAuthnContextClassRef(String authnContextClassRef) {
		this.authnContextClassRef = authnContextClassRef;
	}
}

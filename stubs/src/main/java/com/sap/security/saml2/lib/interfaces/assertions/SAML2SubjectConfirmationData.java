/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Under which terms a bearer may present the assertion: to whom, until when, in answer to what.
 */
public class SAML2SubjectConfirmationData {

	private String recipient;
	private Date notBefore;
	private Date notOnOrAfter;
	private String inResponseTo;
	private String address;

	public SAML2SubjectConfirmationData() {
	}

	SAML2SubjectConfirmationData(Element element) throws SAML2Exception {
		recipient = SAML2XML.attribute(element, "Recipient");
		notBefore = SAML2XML.dateAttribute(element, "NotBefore");
		notOnOrAfter = SAML2XML.dateAttribute(element, "NotOnOrAfter");
		inResponseTo = SAML2XML.attribute(element, "InResponseTo");
		address = SAML2XML.attribute(element, "Address");
	}

	void appendTo(Document document, Element parent) {
		Element element = SAML2XML.element(document, parent, SAML2XML.NS_ASSERTION, "saml:SubjectConfirmationData", null);
		SAML2XML.attribute(element, "NotBefore", notBefore);
		SAML2XML.attribute(element, "NotOnOrAfter", notOnOrAfter);
		SAML2XML.attribute(element, "Recipient", recipient);
		SAML2XML.attribute(element, "InResponseTo", inResponseTo);
		SAML2XML.attribute(element, "Address", address);
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotOnOrAfter() {
		return notOnOrAfter;
	}

	public void setNotOnOrAfter(Date notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

	public String getInResponseTo() {
		return inResponseTo;
	}

	public void setInResponseTo(String inResponseTo) {
		this.inResponseTo = inResponseTo;
	}

	public String getAddress() {
		return address;
	}
}

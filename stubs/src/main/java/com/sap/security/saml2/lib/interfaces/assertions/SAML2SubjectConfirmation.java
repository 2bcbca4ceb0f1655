/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * How the subject is confirmed (e.g. bearer), with its terms.
 */
public class SAML2SubjectConfirmation {

	private final String method;
	private SAML2SubjectConfirmationData subjectConfirmationData;

	public SAML2SubjectConfirmation(String method) {
		this.method = method;
	}

	SAML2SubjectConfirmation(Element element) throws SAML2Exception {
		this(SAML2XML.attribute(element, "Method"));
		Element data = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "SubjectConfirmationData");
		if (data != null) {
			subjectConfirmationData = new SAML2SubjectConfirmationData(data);
		}
	}

	void appendTo(Document document, Element parent) {
		Element element = SAML2XML.element(document, parent, SAML2XML.NS_ASSERTION, "saml:SubjectConfirmation", null);
		SAML2XML.attribute(element, "Method", method);
		if (subjectConfirmationData != null) {
			subjectConfirmationData.appendTo(document, element);
		}
	}

	public String getMethod() {
		return method;
	}

	public SAML2SubjectConfirmationData getSubjectConfirmationData() {
		return subjectConfirmationData;
	}

	public void setSubjectConfirmationData(SAML2SubjectConfirmationData subjectConfirmationData) {
		this.subjectConfirmationData = subjectConfirmationData;
	}
}

/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2XML;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SAML2AttributeStatement {

	private final List<SAML2Attribute> attributes;

	public SAML2AttributeStatement(List<SAML2Attribute> attributes) {
		this.attributes = attributes == null ? new ArrayList<SAML2Attribute>() : attributes;
	}

	SAML2AttributeStatement(Element element) {
		this(new ArrayList<SAML2Attribute>());
		for (Element attribute : SAML2XML.children(element, SAML2XML.NS_ASSERTION, "Attribute")) {
			attributes.add(new SAML2Attribute(attribute));
		}
	}

	void appendTo(Document document, Element parent) {
		Element element = SAML2XML.element(document, parent, SAML2XML.NS_ASSERTION, "saml:AttributeStatement", null);
		for (SAML2Attribute attribute : attributes) {
			attribute.appendTo(document, element);
		}
	}

	public List<SAML2Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * @return the encrypted attributes: none, this library sends and reads none
	 */
	public List<SAML2EncryptedAttribute> getEncryptedAttributes() {
		return new ArrayList<SAML2EncryptedAttribute>();
	}
}

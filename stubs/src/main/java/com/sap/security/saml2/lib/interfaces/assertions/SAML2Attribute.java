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

/**
 * A named attribute of the subject with its values.
 */
public class SAML2Attribute {

	private final String name;
	private String nameFormat;
	private List<Object> attributeValues = new ArrayList<Object>();

	public SAML2Attribute(String name) {
		this.name = name;
	}

	SAML2Attribute(Element element) {
		this(SAML2XML.attribute(element, "Name"));
		nameFormat = SAML2XML.attribute(element, "NameFormat");
		for (Element value : SAML2XML.children(element, SAML2XML.NS_ASSERTION, "AttributeValue")) {
			attributeValues.add(SAML2XML.text(value));
		}
	}

	void appendTo(Document document, Element parent) {
		Element element = SAML2XML.element(document, parent, SAML2XML.NS_ASSERTION, "saml:Attribute", null);
		SAML2XML.attribute(element, "Name", name);
		SAML2XML.attribute(element, "NameFormat", nameFormat);
		for (Object value : attributeValues) {
			SAML2XML.element(document, element, SAML2XML.NS_ASSERTION, "saml:AttributeValue", String.valueOf(value));
		}
	}

	public String getName() {
		return name;
	}

	public String getNameFormat() {
		return nameFormat;
	}

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}

	public List<Object> getAttributeValues() {
		return attributeValues;
	}

	public void setAttributeValues(List<Object> attributeValues) {
		this.attributeValues = attributeValues == null ? new ArrayList<Object>() : attributeValues;
	}
}

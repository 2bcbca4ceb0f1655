package com.sap.core.tools.eclipse.cas.editor.common.util;

/**
 * A named attribute of a user, such as firstname or email.
 */
public class Attribute {

	private String attributeName;
	private String attributeValue;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}

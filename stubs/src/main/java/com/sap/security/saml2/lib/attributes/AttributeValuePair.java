/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of an assertion attribute and their name format.
 */
public class AttributeValuePair implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String format;
	private final List<String> values;

	public AttributeValuePair(String format, List<String> values) {
		this.format = format;
		this.values = values == null ? new ArrayList<String>() : values;
	}

	public String getFormat() {
		return format;
	}

	public List<String> getValuesAsStrings() {
		return values;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}

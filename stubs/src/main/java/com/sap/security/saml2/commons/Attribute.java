/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of the subject received in an assertion.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String nameFormat;
	private final String name;
	private final List<String> values;

	public Attribute(String nameFormat, String name, List<String> values) {
		this.nameFormat = nameFormat;
		this.name = name;
		this.values = values == null ? new ArrayList<String>() : values;
	}

	public String getNameFormat() {
		return nameFormat;
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return name + "=" + values;
	}
}

package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.List;

/**
 * An attribute of the principal, with its values, as the trust configuration maps it from the
 * assertion.
 */
public class UserAttribute {

	private final String name;
	private final List<String> value;

	public UserAttribute(String name, List<String> value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public List<String> getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}

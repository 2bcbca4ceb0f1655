/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

/**
 * How the identity provider compares the authentication contexts a request asks for.
 */
public enum ComparisonMethod {

	EXACT, MINIMUM, MAXIMUM, BETTER;

	/**
	 * @return the name in the request, e.g. exact
	 */
	public String getName() {
		return name().toLowerCase();
	}

	/**
	 * @return the method of a name, case ignored; null for an unknown one
	 */
	public static ComparisonMethod getComparisonMethod(String name) {
		for (ComparisonMethod method : values()) {
			if (method.getName().equalsIgnoreCase(name)) {
				return method;
			}
		}
		return null;
	}
}

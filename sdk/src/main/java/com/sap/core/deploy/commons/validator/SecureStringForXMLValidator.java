/*
 * Accepts null, or a string of at least one character containing none of <, >, backslash or
 * asterisk.
 */
package com.sap.core.deploy.commons.validator;

public class SecureStringForXMLValidator {

	public static final String INVALID_PARAM_ERROR = "Property %s with value %s contains unallowed characters";

	public static boolean isStringValid(String value) {

		final String expression = "^[^<>\\\\*]+$";

		if (value != null && !value.matches(expression)) {
			return false;
		}
		return true;

	}
}

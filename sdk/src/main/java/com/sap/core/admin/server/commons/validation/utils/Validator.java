/*
 * Checks that a string holds only letters, digits, underscore and hyphen, in either a
 * lower-case-only or a mixed-case variant. A failing value is logged and raises
 * ValidationException with a formatted message. It also offers a null-or-blank test.
 */
package com.sap.core.admin.server.commons.validation.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Validator {

	private static final Logger LOG = Logger.getLogger(Validator.class);
	private static final String REGEX_LOWER_CASE_CHARS = "^[a-z0-9_-]+$";
	private static final String REGEX_MIXED_CASE_CHARS = "^[A-Za-z0-9_-]+$";
	public static final String ERROR_MESSAGE_BASE_TEMPLATE = "%s [%s] is not valid. ";
	/**
	 * Arguments are filled in as parameter name, value, then a description of the allowed
	 * characters, giving for example "Name [a b] is not valid. It can contain only ...".
	 */
	public static final String ERROR_MESSAGE_TEMPLATE = ERROR_MESSAGE_BASE_TEMPLATE + "It can contain only %s";

	public void validateAllowingLowerCaseCharsOnly(String str, String param) throws ValidationException {
		validate(str, param, REGEX_LOWER_CASE_CHARS, String.format(ERROR_MESSAGE_TEMPLATE, param, str, "lower-case alphanumeric characters (0-9, a-z), underscore (_) and hyphen (-)"));
	}

	public void validateAllowingMixedCaseChars(String str, String param) throws ValidationException {
		validate(str, param, REGEX_MIXED_CASE_CHARS, String.format(ERROR_MESSAGE_TEMPLATE, param, str, "alphanumeric characters (0-9, a-z, A-Z), underscore (_) and hyphen (-)"));
	}

	private void validate(String str, String param, String regex, String errorMsg) throws ValidationException {
		// The pattern is compiled on each call. matches() requires the whole string to fit, and
		// the + quantifier rejects an empty string. A null str throws NullPointerException from
		// matcher().
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		if (!matcher.matches()) {
			LOG.error("Validation exception. Parameter: " + param + " with value: " + str + " contains invalid character(s). It must match the regex pattern: " + regex);
			throw new ValidationException(errorMsg);
		}
	}

	public boolean isNullOrEmpty(String value) {
		// A string of only whitespace counts as empty, because of trim().
		return (value == null || value.trim().isEmpty()) ? true : false;
	}

}

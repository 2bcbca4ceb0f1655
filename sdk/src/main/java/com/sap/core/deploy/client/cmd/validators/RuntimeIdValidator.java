/*
 * Accepts a runtime id only when it matches one lowercase pattern, and otherwise throws a message
 * that describes the required format.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import java.util.regex.Pattern;

public class RuntimeIdValidator implements IParameterValidator {

	/**
	 * One lowercase letter followed by up to 29 lowercase letters, digits, hyphens or underscores,
	 * so 1 to 30 characters; "web-1" passes and "1web" fails.
	 */
	private static final Pattern PATTERN_ALPHANUMERIC_LOWERCASE = Pattern.compile("^[a-z][a-z0-9\\-_]{0,29}$");

	@Override
	public void validate(String name, String value) throws ParameterException {
		if (value != null && PATTERN_ALPHANUMERIC_LOWERCASE.matcher(value).matches()) {
			return;
		}
		throw new ParameterException("Parameter " + name + " with value '" + value + "'"
				+ " is not valid. It must be non-empty, lowercase letters, letters numbers or dashes, starting with a letter, limited to 30 characters.");
	}

}

/*
 * Rejects a technical user value unless it is 1 to 32 characters drawn from letters, digits, '@',
 * '.', '_' and '-'.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

public class TechnicalUserValidator implements IParameterValidator {

	/**
	 * For example "api.user@corp" passes, while an empty value or one containing a space fails.
	 */
	private static final String TECHNICAL_USER_REGEX = "^[A-Za-z0-9@._-]{1,32}$";
	private static final String VALIDATION_ERR_MSG_PATTERN = "Invalid value '%s' for argument '%s'. It must contain only letters(A-Z, a-z), digits(0-9) or the symbols: '.', '_', '-', '@', and it must be no longer than 32 characters.";

	public void validate(final String name, final String value) throws ParameterException {
		if (!value.matches(TECHNICAL_USER_REGEX)) {
			throw new ParameterException(String.format(VALIDATION_ERR_MSG_PATTERN, value, name));
		}
	}

}

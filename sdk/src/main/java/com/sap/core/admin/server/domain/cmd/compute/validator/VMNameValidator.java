package com.sap.core.admin.server.domain.cmd.compute.validator;

import com.sap.core.admin.server.commons.validation.utils.ValidationException;
import com.sap.core.admin.server.commons.validation.utils.Validator;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Locale;

/**
 * Checks the name of a virtual machine given with --name.
 */
public class VMNameValidator {

	/**
	 * Returns the name in lower case; null (no name given) is returned as it is. A name with other
	 * characters than letters, digits, underscore and hyphen is refused.
	 */
	public String validateAndConvertToLowerCase(String name) {
		if (name == null) {
			return null;
		}
		String lowerCaseName = name.toLowerCase(Locale.ENGLISH);
		try {
			new Validator().validateAllowingLowerCaseCharsOnly(lowerCaseName, "Virtual machine name");
		} catch (ValidationException e) {
			throw new CommandException(e.getMessage());
		}
		return lowerCaseName;
	}
}

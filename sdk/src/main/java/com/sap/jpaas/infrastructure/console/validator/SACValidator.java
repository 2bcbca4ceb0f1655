package com.sap.jpaas.infrastructure.console.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.utils.infrastructure.validation.SACNameValidator;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;

/**
 * Checks the form of account, application and component names: 1 to 30 letters and digits,
 * starting with a letter. The option name decides which of the three the value is.
 */
public class SACValidator implements IParameterValidator {

	public void validate(String name, String value) throws ParameterException {
		ValidationStatus status;
		if (name.contains("account") || name.contains("space") || name.equals("-a")) {
			status = SACNameValidator.validateAccount(value);
		} else if (name.contains("component") || name.equals("-c")) {
			status = SACNameValidator.validateComponent(value);
		} else {
			status = SACNameValidator.validateApplication(value);
		}
		check(name, value, status);
	}

	static void check(String name, String value, ValidationStatus status) {
		if (status.isError()) {
			throw new ParameterException("Invalid value '" + value + "' for parameter " + name + ". " + status.getMessage());
		}
	}
}

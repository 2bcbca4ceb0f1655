package com.sap.jpaas.infrastructure.console.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.utils.infrastructure.validation.SACNameValidator;

/**
 * Checks that an account name is given and has the form of an account name, whatever the option
 * is called.
 */
public class AccountValidator implements IParameterValidator {

	public void validate(String name, String value) throws ParameterException {
		SACValidator.check(name, value, SACNameValidator.validateAccount(value));
	}
}

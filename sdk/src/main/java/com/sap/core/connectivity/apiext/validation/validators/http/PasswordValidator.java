/*
 * Validates Password by delegating to AuthBasicValidator. It passes the missing and redundant
 * violation types, with null in the position between them.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class PasswordValidator extends Validator {

	/**
	 * Fixed at construction and handed to every delegate this instance builds.
	 */
	private boolean canBeEmpty;

	public PasswordValidator(boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;
	}

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator authBasicValidator = new AuthBasicValidator("Password",
				canBeEmpty, ViolationType.PASSWORD_MISSING, null,
				ViolationType.PASSWORD_REDUNDANT);
		return authBasicValidator.validate(destinationProperties);
	}

}

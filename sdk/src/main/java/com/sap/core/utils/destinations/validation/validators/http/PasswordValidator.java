/*
 * Checks the Password property through an AuthBasicValidator built anew on each call, with
 * PASSWORD_MISSING and PASSWORD_REDUNDANT as violation types and null in the position between
 * them. Its result is returned unchanged.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class PasswordValidator extends Validator {

	/**
	 * Passed straight to AuthBasicValidator on every validation.
	 */
	private boolean canBeEmpty;

	public PasswordValidator(boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;
	}

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {

		Validator authBasicValidator = new AuthBasicValidator("Password", canBeEmpty, ViolationType.PASSWORD_MISSING, null,
				ViolationType.PASSWORD_REDUNDANT);
		return authBasicValidator.validate(propertiesToValidate);
	}

}

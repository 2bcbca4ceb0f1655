package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the "Password" property of a Destination configuration for the
 * missing and redundant states.
 * <p>
 * Whether the "Password" may be left empty is set through the constructor.
 * 
 */
public class PasswordValidator extends Validator {

	private boolean canBeEmpty;

	public PasswordValidator(final boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;
	}

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		// Validation is delegated entirely. The constructor flag is passed on unchanged on every
		// call, and the delegate's result set is returned as is.
		Validator authBasicValidator = new AuthBasicValidator("Password", canBeEmpty,
				ViolationType.PASSWORD_MISSING, null, ViolationType.PASSWORD_REDUNDANT);
		return authBasicValidator.validate(properties);
	}

}

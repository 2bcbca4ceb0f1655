/*
 * Validates the User property by delegating to AuthBasicValidator and returning its result
 * directly rather than copying it into a new ViolationSet.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * We perform AuthBasicValidator validation with User property.
 */
public class UserValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		// The three violation types cover a missing, an invalid and a redundant User.
		Validator authBasicValidator = new AuthBasicValidator("User", false, ViolationType.USER_MISSING, ViolationType.USER_NOT_VALID, ViolationType.USER_REDUNDANT);
		return authBasicValidator.validate(properties);
	}

}

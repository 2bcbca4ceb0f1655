package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * <p>
 * Checks the "User" property by means of {@link AuthBasicValidator}.
 * The result of the check could be: user name is missing, is not valid or is redundant.
 *   
 *
 */
public class UserValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		// All checking of "User" is delegated. The missing, invalid and redundant violation types
		// are passed in that order, and the sub-validator's result is returned unchanged.
		Validator subvalidator = new AuthBasicValidator(
				HttpConstants.USER,
				false,
				ViolationType.USER_MISSING,
				ViolationType.USER_NOT_VALID,
				ViolationType.USER_REDUNDANT);
		
		return subvalidator.validate(properties);
		
	}

}

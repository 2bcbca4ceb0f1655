/*
 * Validates the optional repository user with a basic presence and null check only, and applies no
 * pattern to its value.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcRepositoryUserValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		// The same flags as the other optional checks are used, and the result is returned
		// directly with nothing added.
		Validator basicValidator = new BasicPropertiesValidator(
				RfcConstants.JCO_REPOSITORY_USER, false, ViolationType.RFC_MISSING_PARAMETER,
				false);
		return basicValidator.validate(properties);
	}
}

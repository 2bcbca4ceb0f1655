/*
 * Checks SystemUser by delegating to GenericOAuth2SAMLBearerAssertionPropertyValidator with
 * SYSTEM_USER_REDUNDANT as its violation type. The delegate's result is copied into a new set and
 * returned with no further rules.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class SystemUserValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("SystemUser", ViolationType.SYSTEM_USER_REDUNDANT);

		violations.addSet(commonValidator.validate(propertiesToValidate));

		return violations;
	}

}

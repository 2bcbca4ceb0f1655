/*
 * Checks tokenServicePassword by delegating to GenericOAuth2SAMLBearerAssertionPropertyValidator
 * with TOKEN_SERVICE_PASSWORD_REDUNDANT as its violation type. The delegate's result is copied
 * into a new set and returned with no further rules.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServicePasswordValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("tokenServicePassword",
				ViolationType.TOKEN_SERVICE_PASSWORD_REDUNDANT);

		violations.addSet(commonValidator.validate(propertiesToValidate));

		return violations;

	}

}

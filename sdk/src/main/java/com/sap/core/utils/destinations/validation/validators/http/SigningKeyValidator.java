/*
 * Checks SigningKey through GenericSAPAssertionSSOPropertyValidator with its missing, redundant
 * and pattern-mismatch violation types, returning the result in a new set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class SigningKeyValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		// The (?s) flag lets the dot cross line breaks, so a multi-line key fits as long as some
		// character is not whitespace, while "   " does not fit.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("SigningKey", ViolationType.SIGNING_KEY_MISSING,
				ViolationType.SIGNING_KEY_REDUNDANT, ViolationType.SIGNING_KEY_DOES_NOT_MATCH_REGEX,
				"(?s).*\\S.*");

		violations.addSet(commonValidator.validate(propertiesToValidate));

		return violations;

	}

}

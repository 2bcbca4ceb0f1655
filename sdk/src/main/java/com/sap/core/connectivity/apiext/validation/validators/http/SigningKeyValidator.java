/*
 * Checks the SigningKey property by passing it to a generic SAP assertion SSO property validator,
 * together with the violation types for a missing, redundant or non-matching key and a pattern.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class SigningKeyValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		// The pattern needs at least one non-whitespace character, so "" and "   " are rejected
		// while " k " fits.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator(
				"SigningKey", ViolationType.SIGNING_KEY_MISSING,
				ViolationType.SIGNING_KEY_REDUNDANT,
				ViolationType.SIGNING_KEY_DOES_NOT_MATCH_REGEX,
				"(?s).*\\S.*");
		// The delegate is built anew on each call, so validations share no state, and its
		// violations are returned unchanged.
		return commonValidator.validate(destinationProperties);
	}

}

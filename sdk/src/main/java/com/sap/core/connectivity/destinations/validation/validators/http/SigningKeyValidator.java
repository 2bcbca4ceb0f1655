package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * For HTTP destinations, checks if "SigningKey" is valid if any exists. The
 * property is valid if it is part of the "SAPAssertionSSO" authentication, and
 * it consists of free text. The property is invalid otherwise.
 * 
 */
public class SigningKeyValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		// The value is trimmed before matching. Any value with a non-blank character passes, and
		// an empty or blank value gets the not-valid error rather than the missing one.
		ViolationSet violations = new ViolationSet();

		// free text containing at least one non-whitespace char
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("SigningKey",
				ViolationType.SIGNING_KEY_MISSING, ViolationType.SIGNING_KEY_REDUNDANT,
				ViolationType.SIGNING_KEY_DOES_NOT_MATCH_REGEX, "(?s).*\\S.*");
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

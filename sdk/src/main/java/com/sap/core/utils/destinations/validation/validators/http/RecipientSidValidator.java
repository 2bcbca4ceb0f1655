/*
 * Checks RecipientSID by delegating to GenericSAPAssertionSSOPropertyValidator with its missing,
 * redundant and pattern-mismatch violation types. The pattern is one letter followed by two
 * letters or digits, so "AB1" fits and "1AB" does not. The delegate's result is copied into a new
 * set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RecipientSidValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("RecipientSID", ViolationType.RECIPIENT_SID_MISSING,
				ViolationType.RECIPIENT_SID_REDUNDANT, ViolationType.RECIPIENT_SID_DOES_NOT_MATCH_REGEX,
				"[a-zA-Z][a-zA-Z0-9]{2}");

		violations.addSet(commonValidator.validate(propertiesToValidate));

		return violations;

	}

}

/*
 * Checks RecipientClient by delegating to GenericSAPAssertionSSOPropertyValidator with its
 * missing, redundant and pattern-mismatch violation types and a pattern of three digits. So "001"
 * fits, while "01" and "1a2" do not. The delegate's result is copied into a new set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RecipientClientValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("RecipientClient", ViolationType.RECIPIENT_CLIENT_MISSING,
				ViolationType.RECIPIENT_CLIENT_REDUNDANT, ViolationType.RECIPIENT_CLIENT_DOES_NOT_MATCH_REGEX,
				"[0-9]{3}");

		violations.addSet(commonValidator.validate(propertiesToValidate));

		return violations;

	}

}

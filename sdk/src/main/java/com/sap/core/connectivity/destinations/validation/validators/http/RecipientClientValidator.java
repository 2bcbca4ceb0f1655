package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * For HTTP destinations, checks if "RecipientClient" is valid if any exists.
 * The Property is valid if it is part of the "SAPAssertionSSO" authentication,
 * and it consists of exactly three valid digits (0-9). The property is invalid
 * otherwise.
 * 
 */
public class RecipientClientValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		// The rules are the same as for "IssuerClient": the whole trimmed value must be three
		// digits. "100" passes; "1a0" and "1000" fail.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("RecipientClient",
				ViolationType.RECIPIENT_CLIENT_MISSING, ViolationType.RECIPIENT_CLIENT_REDUNDANT,
				ViolationType.RECIPIENT_CLIENT_DOES_NOT_MATCH_REGEX, "[0-9]{3}");
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

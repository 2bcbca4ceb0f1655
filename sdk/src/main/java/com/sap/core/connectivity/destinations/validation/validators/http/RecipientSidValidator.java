package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * For HTTP destinations, checks if "RecipientSID" is valid if any exists. The
 * Property is valid if it is part of the "SAPAssertionSSO" authentication, and
 * it consists of exactly three alphanumeric characters, first character being a
 * letter. The regex for validation is
 * "[a-zA-Z][a-zA-Z0-9][a-zA-Z0-9]".
 * 
 */
public class RecipientSidValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		// The whole trimmed value must be a letter followed by two letters or digits. "B2C"
		// passes; "2BC" and "B2CD" fail.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("RecipientSID",
				ViolationType.RECIPIENT_SID_MISSING, ViolationType.RECIPIENT_SID_REDUNDANT,
				ViolationType.RECIPIENT_SID_DOES_NOT_MATCH_REGEX, "[a-zA-Z][a-zA-Z0-9]{2}");
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

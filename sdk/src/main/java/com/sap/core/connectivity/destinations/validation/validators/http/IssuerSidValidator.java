package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * For HTTP destinations, checks if "IssuerSID" is valid if any exists. The
 * Property is valid if it is part of the "SAPAssertionSSO" authentication, and
 * it consists of exactly three alphanumeric characters, first character being a
 * letter. The regex for validation is
 * "[a-zA-Z][a-zA-Z0-9][a-zA-Z0-9]".
 * 
 */
public class IssuerSidValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		// The pattern must cover the whole trimmed value. "Q7A" passes, "7QA" fails on its leading
		// digit, and "QA" fails on length.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("IssuerSID",
				ViolationType.ISSUER_SID_MISSING, ViolationType.ISSUER_SID_REDUNDANT,
				ViolationType.ISSUER_SID_DOES_NOT_MATCH_REGEX, "[a-zA-Z][a-zA-Z0-9]{2}");
		violations.addSet(commonValidator.validate(properties));
		return violations;
	}

}

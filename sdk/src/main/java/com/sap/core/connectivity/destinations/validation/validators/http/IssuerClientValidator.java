package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * For HTTP destinations, checks if "IssuerClient" is valid if any exists. The
 * Property is valid if it is part of the "SAPAssertionSSO" authentication, and
 * it consists of exactly three valid digits (0-9). The property is invalid
 * otherwise.
 * 
 */
public class IssuerClientValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		// A new delegate is built on every call. "[0-9]{3}" must match the whole trimmed value, so
		// " 001 " passes while "01" and "0012" fail.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("IssuerClient",
				ViolationType.ISSUER_CLIENT_MISSING, ViolationType.ISSUER_CLIENT_REDUNDANT,
				ViolationType.ISSUER_CLIENT_DOES_NOT_MATCH_REGEX, "[0-9]{3}");
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

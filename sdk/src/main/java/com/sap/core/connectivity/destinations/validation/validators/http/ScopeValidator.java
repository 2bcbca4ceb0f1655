package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * For HTTP destinations, checks if "scope" is valid if any exists. The property
 * "scope" is valid if it is part of the "OAuth2SAMLBearerAssertion"
 * authentication, and it is reported as redundant otherwise.
 * 
 */
public class ScopeValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		// All rules come from the delegate, which gets only the key and the redundancy type. The
		// key "scope" is case-sensitive, so "Scope" is not checked.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
				"scope", ViolationType.SCOPE_REDUNDANT);
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

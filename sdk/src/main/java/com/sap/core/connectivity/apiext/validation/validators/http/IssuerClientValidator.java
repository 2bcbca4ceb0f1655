/*
 * Validates IssuerClient by delegating to GenericSAPAssertionSSOPropertyValidator with the
 * IssuerClient missing, redundant and pattern violation types. The value pattern is three digits,
 * such as "001". A new delegate is built and run on every call.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class IssuerClientValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator(
				"IssuerClient", ViolationType.ISSUER_CLIENT_MISSING,
				ViolationType.ISSUER_CLIENT_REDUNDANT,
				ViolationType.ISSUER_CLIENT_DOES_NOT_MATCH_REGEX, "[0-9]{3}");
		return commonValidator.validate(destinationProperties);
	}

}

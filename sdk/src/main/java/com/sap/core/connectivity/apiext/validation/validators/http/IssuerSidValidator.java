/*
 * Validates IssuerSID by delegating to GenericSAPAssertionSSOPropertyValidator with the IssuerSID
 * missing, redundant and pattern violation types. The pattern is a letter followed by two letters
 * or digits, such as "A1B". A fresh delegate is built for every call.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class IssuerSidValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator(
				"IssuerSID", ViolationType.ISSUER_SID_MISSING,
				ViolationType.ISSUER_SID_REDUNDANT,
				ViolationType.ISSUER_SID_DOES_NOT_MATCH_REGEX,
				"[a-zA-Z][a-zA-Z0-9]{2}");
		return commonValidator.validate(destinationProperties);
	}

}

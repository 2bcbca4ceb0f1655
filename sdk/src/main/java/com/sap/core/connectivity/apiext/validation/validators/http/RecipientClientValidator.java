/*
 * Validates RecipientClient by delegating to GenericSAPAssertionSSOPropertyValidator with the
 * RecipientClient missing, redundant and pattern violation types. The pattern is three digits, as
 * for IssuerClient, such as "100". A fresh delegate is built and run on every call.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RecipientClientValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator(
				"RecipientClient", ViolationType.RECIPIENT_CLIENT_MISSING,
				ViolationType.RECIPIENT_CLIENT_REDUNDANT,
				ViolationType.RECIPIENT_CLIENT_DOES_NOT_MATCH_REGEX,
				"[0-9]{3}");
		return commonValidator.validate(destinationProperties);
	}

}

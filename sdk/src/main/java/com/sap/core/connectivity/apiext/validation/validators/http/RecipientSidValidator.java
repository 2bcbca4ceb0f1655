/*
 * Validates RecipientSID by delegating to GenericSAPAssertionSSOPropertyValidator with the
 * RecipientSID missing, redundant and pattern violation types. The pattern is a letter followed by
 * two letters or digits, such as "Q7X", the same as for IssuerSID.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RecipientSidValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator(
				"RecipientSID", ViolationType.RECIPIENT_SID_MISSING,
				ViolationType.RECIPIENT_SID_REDUNDANT,
				ViolationType.RECIPIENT_SID_DOES_NOT_MATCH_REGEX,
				"[a-zA-Z][a-zA-Z0-9]{2}");
		return commonValidator.validate(destinationProperties);
	}

}

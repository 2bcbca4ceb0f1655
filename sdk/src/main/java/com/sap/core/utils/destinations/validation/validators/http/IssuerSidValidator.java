package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check the proper syntax of the property <code>IssuerSID</code> 
 * (Issuer System Identifier) when it is required.
 * 
 *
 */
public class IssuerSidValidator extends Validator {

	/**
	 * 
	 * Validates the attributes of the <code>Properties</code> object and returns a <code>ViolationSet</code>
	 * 
	 * 
	 * 
	 */

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();

		// Avoid code duplication: same logical validation for this property as it is Issuer_Client
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("IssuerSID",
				ViolationType.ISSUER_SID_MISSING, ViolationType.ISSUER_SID_REDUNDANT,
				ViolationType.ISSUER_SID_DOES_NOT_MATCH_REGEX, "[a-zA-Z][a-zA-Z0-9]{2}");

		// After trimming, the value must be a letter followed by exactly two letters or digits,
		// e.g. "AB1" passes while "1AB" and "ABCD" fail. The name contains "SID", so failures use
		// the RfcNotValidCharFormat message.
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

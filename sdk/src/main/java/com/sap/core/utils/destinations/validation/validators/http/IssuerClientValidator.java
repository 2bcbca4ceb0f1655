package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the property <code>IssuerClient</code> used when the 
 * authentication of the destination is <code>SAPAssertionSSO</code> has the proper
 * syntax and value.
 *
 */

public class IssuerClientValidator extends Validator {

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

		// Avoid code duplication: same logical validation for this property as it is Issuer_SID
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("IssuerClient",
				ViolationType.ISSUER_CLIENT_MISSING, ViolationType.ISSUER_CLIENT_REDUNDANT,
				ViolationType.ISSUER_CLIENT_DOES_NOT_MATCH_REGEX, "[0-9]{3}");

		// After trimming, the value must be exactly three digits, e.g. "001" passes while "01" and
		// "0001" fail. The name contains "Client", so failures use the RfcNotValidFormat message.
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}

}

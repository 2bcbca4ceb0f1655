package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the property <code>Certificate</code> has a proper format and value
 */
public class CertificateValidator extends Validator {

	/**
	 *
	 * Validates some attributes of the <code>Properties</code> objects
	 *
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();

		// Avoid code duplication: same validation for this property as it is Issuer_Client
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("Certificate",
				ViolationType.CERTIFICATE_MISSING, ViolationType.CERTIFICATE_REDUNDANT,
				ViolationType.CERTIFICATE_DOES_NOT_MATCH_REGEX, "(?s).*\\S.*");

		// The pattern accepts any value with at least one non-whitespace character. A blank
		// Certificate under SAPAssertionSSO is therefore reported as
		// CERTIFICATE_DOES_NOT_MATCH_REGEX, not as missing, with the generic regex message because
		// the name contains neither "SID" nor "Client".
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}
}

/*
 * Validates the Certificate property by handing it to a GenericSAPAssertionSSOPropertyValidator
 * set up with the certificate's missing, redundant and pattern violation types, and returns that
 * validator's result as it is.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class CertificateValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties inputProperties) {
		// Under SAPAssertionSSO the trimmed certificate must contain at least one non-whitespace
		// character.
		Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator("Certificate", ViolationType.CERTIFICATE_MISSING, ViolationType.CERTIFICATE_REDUNDANT, ViolationType.CERTIFICATE_DOES_NOT_MATCH_REGEX, "(?s).*\\S.*");
		// A new delegate is built on every call.
		return commonValidator.validate(inputProperties);
	}

}

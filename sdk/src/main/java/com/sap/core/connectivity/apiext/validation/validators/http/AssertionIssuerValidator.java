/*
 * Checks the assertionIssuer property through a GenericOAuth2SAMLBearerAssertionPropertyValidator
 * given only the redundant-property violation type. The audience check, by contrast, also passes
 * true and a missing-property type.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class AssertionIssuerValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		// A new delegate is built on every call.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("assertionIssuer", 
				ViolationType.ASSERTION_ISSUER_REDUNDANT);
		violations.addSet(commonValidator.validate(properties));
		return violations;
	}
}

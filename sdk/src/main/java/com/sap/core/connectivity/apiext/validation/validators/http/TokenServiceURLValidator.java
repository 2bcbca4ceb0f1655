/*
 * Validates tokenServiceURL in two steps. The OAuth2 SAML bearer assertion delegate runs first,
 * given a true flag and both the redundant and missing types. Only if it reports nothing does
 * GenericHttpUrlValidator check the protocol, host and syntax.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServiceURLValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
				"tokenServiceURL", true,
				ViolationType.TOKEN_SERVICE_URL_REDUNDANT,
				ViolationType.TOKEN_SERVICE_URL_MISSING);
		ViolationSet violations = commonValidator.validate(destinationProperties);
		// Returning early stops a missing or redundancy report from being followed by syntax
		// findings for the same property.
		if (violations.hasErrors() || violations.hasWarnings()) {
			return violations;
		}
		// With no key and a clean first step, the result is empty, because the syntax check needs
		// a value to parse.
		if (destinationProperties.containsKey("tokenServiceURL")) {
			// Verify the URL syntax
			Validator genericUrlValidator =
					new GenericHttpUrlValidator("tokenServiceURL",
							ViolationType.TOKEN_SERVICE_URL_MISSING,
							ViolationType.TOKEN_SERVICE_URL_INCORRECT_PROTOCOL,
							ViolationType.TOKEN_SERVICE_URL_HOST_MISSING,
							ViolationType.TOKEN_SERVICE_URL_NOT_VALID_SYNTAX);
			return genericUrlValidator.validate(destinationProperties);
		}

		return ViolationSet.emptyViolationSet();
	}
}

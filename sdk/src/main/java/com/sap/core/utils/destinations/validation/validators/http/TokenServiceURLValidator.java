/*
 * Checks tokenServiceURL in two stages. First, GenericOAuth2SAMLBearerAssertionPropertyValidator,
 * given true and the redundant and missing types, judges whether the key belongs. Only after that
 * does GenericHttpUrlValidator check protocol, host and syntax.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServiceURLValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("tokenServiceURL", true,
				ViolationType.TOKEN_SERVICE_URL_REDUNDANT, ViolationType.TOKEN_SERVICE_URL_MISSING);

		violations.addSet(commonValidator.validate(propertiesToValidate));

		// Any entry from the first stage, warning or error, skips the URL checks, and so does an
		// absent key.
		if (propertiesToValidate.containsKey("tokenServiceURL") && violations.getAll().isEmpty()) {
			Validator genericUrlValidator = new GenericHttpUrlValidator("tokenServiceURL",
					ViolationType.TOKEN_SERVICE_URL_MISSING, ViolationType.TOKEN_SERVICE_URL_INCORRECT_PROTOCOL,
					ViolationType.TOKEN_SERVICE_URL_HOST_MISSING, ViolationType.TOKEN_SERVICE_URL_NOT_VALID_SYNTAX);
			violations.addSet(genericUrlValidator.validate(propertiesToValidate));
		}

		return violations;

	}

}

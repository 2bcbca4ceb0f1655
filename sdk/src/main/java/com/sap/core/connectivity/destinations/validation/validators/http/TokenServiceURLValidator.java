/*
 * Validates tokenServiceURL in two stages: a GenericOAuth2SAMLBearerAssertionPropertyValidator
 * first checks whether the property is redundant or missing, and only a clean first stage lets
 * GenericHttpUrlValidator check the value's protocol, host and syntax.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServiceURLValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("tokenServiceURL", true, ViolationType.TOKEN_SERVICE_URL_REDUNDANT, ViolationType.TOKEN_SERVICE_URL_MISSING);
		violations.addSet(commonValidator.validate(properties));
		// Requiring an empty set keeps one root problem from being reported twice, for example a
		// redundant URL that would also fail parsing.
		if (properties.containsKey("tokenServiceURL") && violations.getAll().isEmpty())
		{
			Validator genericUrlValidator = new GenericHttpUrlValidator("tokenServiceURL", ViolationType.TOKEN_SERVICE_URL_MISSING, ViolationType.TOKEN_SERVICE_URL_INCORRECT_PROTOCOL, ViolationType.TOKEN_SERVICE_URL_HOST_MISSING, ViolationType.TOKEN_SERVICE_URL_NOT_VALID_SYNTAX);
			violations.addSet(genericUrlValidator.validate(properties));
		}
		return violations;
	}

}

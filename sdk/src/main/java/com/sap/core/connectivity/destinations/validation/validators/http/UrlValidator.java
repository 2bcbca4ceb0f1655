/*
 * Validates the URL property by delegating to GenericHttpUrlValidator and returning its violations
 * collected in a new set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class UrlValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		// The four types given name violations for a missing URL, a wrong protocol, a missing host
		// and invalid syntax, in the same order as the tokenServiceURL check.
		Validator genericUrlValidator = new GenericHttpUrlValidator("URL", ViolationType.URL_MISSING, ViolationType.URL_INCORRECT_PROTOCOL, ViolationType.URL_HOST_MISSING, ViolationType.URL_NOT_VALID_SYNTAX);
		violations.addSet(genericUrlValidator.validate(properties));
		return violations;
	}

}

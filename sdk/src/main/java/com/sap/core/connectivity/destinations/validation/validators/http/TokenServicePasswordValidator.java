/*
 * Validates tokenServicePassword by passing the property set to a
 * GenericOAuth2SAMLBearerAssertionPropertyValidator and returning its violations collected in a
 * new set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServicePasswordValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		// As for SystemUser and tokenServiceUser, only a redundant violation type is supplied
		// here, not a required flag or missing type.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("tokenServicePassword", ViolationType.TOKEN_SERVICE_PASSWORD_REDUNDANT);
		violations.addSet(commonValidator.validate(properties));
		return violations;
	}

}

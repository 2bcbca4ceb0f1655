/*
 * Validates tokenServiceUser by passing the property set to a
 * GenericOAuth2SAMLBearerAssertionPropertyValidator and returning its violations collected in a
 * new set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServiceUserValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		// Like the password and SystemUser checks, this supplies only a redundant violation type,
		// not a required flag or missing type.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("tokenServiceUser", ViolationType.TOKEN_SERVICE_USER_REDUNDANT);
		violations.addSet(commonValidator.validate(properties));
		return violations;
	}

}

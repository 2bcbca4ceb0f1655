/*
 * Validates the SystemUser property by passing the whole property set to a
 * GenericOAuth2SAMLBearerAssertionPropertyValidator and returning its violations collected in a
 * new set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class SystemUserValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		// Only a redundant violation type is supplied, with no required flag or missing type.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("SystemUser", ViolationType.SYSTEM_USER_REDUNDANT);
		violations.addSet(commonValidator.validate(properties));
		return violations;
	}

}

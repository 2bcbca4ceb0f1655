/*
 * Checks the tokenServiceUser property by handing the whole check to a generic OAuth2 SAML bearer
 * assertion property validator, set up with that property name and TOKEN_SERVICE_USER_REDUNDANT.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class TokenServiceUserValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {

		// Each call builds a new delegate and returns its result unchanged.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("tokenServiceUser", ViolationType.TOKEN_SERVICE_USER_REDUNDANT);
		return commonValidator.validate(propertiesToValidate);

	}

}

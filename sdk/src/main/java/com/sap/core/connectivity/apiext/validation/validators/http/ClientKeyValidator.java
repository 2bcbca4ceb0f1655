/*
 * Checks the clientKey property by delegating to a
 * GenericOAuth2SAMLBearerAssertionPropertyValidator and returning its violation set unchanged.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class ClientKeyValidator extends
	Validator {

	@Override
	public ViolationSet proceedValidation(Properties inputProperties) {

		// A new delegate is built on every call, configured with the property name, a true flag
		// and the redundant and missing violation types for clientKey.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("clientKey", true, ViolationType.CLIENT_KEY_REDUNDANT,
				ViolationType.CLIENT_KEY_MISSING);
		return commonValidator.validate(inputProperties);
	}

}

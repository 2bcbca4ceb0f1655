/*
 * Validates scope by delegating to GenericOAuth2SAMLBearerAssertionPropertyValidator with only the
 * property name and SCOPE_REDUNDANT. Every rule comes from that delegate, which is built anew on
 * each call.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class ScopeValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
				"scope", ViolationType.SCOPE_REDUNDANT);
		return commonValidator.validate(destinationProperties);
	}

}

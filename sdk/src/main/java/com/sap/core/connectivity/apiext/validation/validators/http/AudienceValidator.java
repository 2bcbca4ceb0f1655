/*
 * Checks the audience property through a GenericOAuth2SAMLBearerAssertionPropertyValidator. Beside
 * the redundant-property violation type, the delegate receives true and a missing-property
 * violation type.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class AudienceValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		// Built anew on every call, so no delegate object carries over between validations.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("audience", true,
				ViolationType.AUDIENCE_REDUNDANT, ViolationType.AUDIENCE_MISSING);
		violations.addSet(commonValidator.validate(properties));
		return violations;
	}
}

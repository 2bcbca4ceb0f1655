/*
 * Checks the nameQualifier property by delegating to
 * GenericOAuth2SAMLBearerAssertionPropertyValidator with NAME_QUALIFIER_REDUNDANT as its violation
 * type. That validator's result is copied into a new set and returned, and no other rule is
 * applied here.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class NameQualifierValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("nameQualifier", ViolationType.NAME_QUALIFIER_REDUNDANT);

		violations.addSet(commonValidator.validate(propertiesToValidate));

		return violations;

	}

}

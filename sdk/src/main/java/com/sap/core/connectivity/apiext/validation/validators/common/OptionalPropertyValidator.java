/*
 * Makes a wrapped check conditional: it runs only when the named property is present, and
 * otherwise no violations are reported.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

public class OptionalPropertyValidator extends DecoratorValidator {

	// constructor
	public OptionalPropertyValidator(String otherParam, Validator validator) {
		super(validator);
		this.parameter = otherParam;
	}
	// end constructor

	// private fields
	private final String parameter;

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		if (properties.containsKey(parameter)) {
			// Unlike the other decorators, this one does not check for null, so a non-null
			// validator must be supplied.
			return validator.validate(properties);
		} else {
			return ViolationSet.emptyViolationSet();
		}
	}

}

package com.sap.core.connectivity.apiext.validation.validators;

import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * DecoratorValidator base class of all validators which need to return the
 * result of a different validator of type {@link Validator}. The task of
 * validation is delegated to the wrapped validator and its result is returned.
 * 
 */
public class DecoratorValidator extends Validator {

	/**
	 * This is not null-checked. The default proceedValidation throws NullPointerException if it is
	 * null, so subclasses that accept null must override it.
	 */
	protected final Validator validator;

	/**
	 * Instantiates new DecoratorValidator
	 * 
	 * @param validator
	 *            The validator to which the functionality of the
	 *            current one delegates
	 */
	public DecoratorValidator(Validator validator) {
		this.validator = validator;
	}

	@Override
	protected ViolationSet proceedValidation(Properties configuration) {

		// The wrapped validator's result is returned as is.
		return validator.validate(configuration);
	}
}

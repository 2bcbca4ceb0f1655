/*
 * Rejects a property whose value is empty or only whitespace with an ERROR. Otherwise it passes
 * the properties on to the wrapped validator, if there is one.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class NonEmptyPropertyValidator extends DecoratorValidator {

	// constructor
	public NonEmptyPropertyValidator(final String key) {
		this(key, null);
	}

	public NonEmptyPropertyValidator(final String key, final Validator validator) {
		super(validator);
		this.key = key;
	}
	// end constructor

	// private fields
	private final String key;
	// end private fields

	@Override
	protected ViolationSet proceedValidation(final Properties properties) {
		// Precondition: the key must exist. getProperty returns null for an absent key, and trim()
		// would then throw, so an outer check such as MandatoryPropertyValidator must come first.
		// A value of "   " trims to "" and is reported as EMPTY_STRING.
		String value = properties.getProperty(key).trim();
		if (value.isEmpty()) {
			return ViolationSet.createViolationSet(new Violation(ViolationType.EMPTY_STRING,
					Messages.getMessage(properties, "ValueIsEmptyString", key), Severity.ERROR)); //$NON-NLS-1$
		} else {
			if (validator != null) {
				return validator.validate(properties);
			} else {
				return ViolationSet.emptyViolationSet();
			}
		}
	}

}

/*
 * Warns when a key is set that some other setting makes redundant. dependentKey and dependentValue
 * are never read from the properties; they only fill the message. When to apply this check is
 * therefore up to the caller, for example by wrapping it in a SpecificValuePropertyValidator.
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

public class RedundantPropertyValidator extends DecoratorValidator {

	// constructor
	public RedundantPropertyValidator(final String dependentKey, final String redundantKey,
			final ViolationType violationTypeIfRedundant) {
		// With no dependentValue, the shorter "PropertyRedundant" message is chosen.
		this(dependentKey, redundantKey, violationTypeIfRedundant, null);
	}

	public RedundantPropertyValidator(final String dependentKey, final String dependentValue,
			final String redundantKey, final ViolationType violationTypeIfRedundant) {
		this(dependentKey, dependentValue, redundantKey, violationTypeIfRedundant, null);
	}

	public RedundantPropertyValidator(final String dependentKey, final String redundantKey,
			final ViolationType violationTypeIfRedundant, final Validator validator) {
		this(dependentKey, null, redundantKey, violationTypeIfRedundant, validator);
	}

	public RedundantPropertyValidator(final String dependentKey, final String dependentValue,
			final String redundantKey, final ViolationType violationTypeIfRedundant, final Validator validator) {
		super(validator);
		this.dependentKey = dependentKey;
		this.dependentValue = dependentValue;
		this.redundantKey = redundantKey;
		this.violationIfRedundant = violationTypeIfRedundant;
	}
	// end constructor

	// private fields
	private final String dependentKey;
	/**
	 * When null, the message names only dependentKey. When set, it also names the value, using
	 * "PropertyRedundantParam".
	 */
	private final String dependentValue;
	private final String redundantKey;
	private final ViolationType violationIfRedundant;

	@Override
	protected ViolationSet proceedValidation(final Properties properties) {
		// Starts from a new set so that the wrapped validator's results can be merged into it.
		ViolationSet vs = ViolationSet.createViolationSet();
		if (properties.containsKey(redundantKey)) {
			// For example, dependentKey "ProxyType", dependentValue "OnPremise" and redundantKey
			// "X" give "PropertyRedundantParam" with those three arguments, at WARNING severity.
			vs = ViolationSet.createViolationSet(
					new Violation(
							violationIfRedundant,
							dependentValue == null
							? Messages.getMessage(properties, "PropertyRedundant", dependentKey, redundantKey) //$NON-NLS-1$
							: Messages.getMessage(properties, "PropertyRedundantParam", dependentKey, dependentValue, redundantKey), //$NON-NLS-1$
							Severity.WARNING));
		}
		// Unlike the sibling decorators, the wrapped validator runs even when a redundancy was
		// found, and both results are returned together.
		if (validator != null) {
			vs.addSet(validator.validate(properties));
		}
		return vs;
	}

}

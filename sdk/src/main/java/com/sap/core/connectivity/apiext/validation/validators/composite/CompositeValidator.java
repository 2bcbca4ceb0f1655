/*
 * Runs a fixed list of child validators in order against the same properties and merges every
 * child result that holds an error or a warning into one new set. Every child runs, even after an
 * earlier one failed. Subclasses only choose the list, since proceedValidation is final.
 */
package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

public abstract class CompositeValidator extends Validator {
	protected final Validator[] validators;

	protected CompositeValidator(Validator... validators) {
		this.validators = validators;
	}

	@Override
	protected final ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		ViolationSet singleViolationSet = null;

		for (Validator singleValidator : this.validators) {
			singleViolationSet = singleValidator.validate(properties);
			if (singleViolationSet.hasErrors() || singleViolationSet.hasWarnings()) {
				violations.addSet(singleViolationSet);
			}
		}
		return violations;
	}
}

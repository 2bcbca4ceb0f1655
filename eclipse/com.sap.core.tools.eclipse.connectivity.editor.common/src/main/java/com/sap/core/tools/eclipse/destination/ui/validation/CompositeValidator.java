package com.sap.core.tools.eclipse.destination.ui.validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Implementation of the IValidator interface to ensure the validation of multiple validators.
 * 
 */
public class CompositeValidator implements IValidator {

	private List<IValidator> validators;

	/**
	 * Default constructor to add an array of validator instances which should be considered on validation of a composite
	 * validator.
	 * 
	 * @param validators
	 *            Instances of validator objects which should be considered for validation.
	 */
	public CompositeValidator(IValidator... validators) {
		// Arrays.asList returns a fixed-size list. It is copied into an ArrayList so addValidator
		// can insert elements.
		this.validators = new ArrayList<IValidator>(Arrays.asList(validators));
	}

	/**
	 * Adds a new validator instance which will be considered on validation of the composite validator. The validator is
	 * placed first, so it is called before the already added ones.
	 * 
	 * @param validator
	 *            Validator instance to be considered on validation of the composite validator.
	 */
	public void addValidator(IValidator validator) {
		validators.add(0, validator);
	}

	/**
	 * Validates the passed input value. As soon as one of the validate calls returns a status that is not OK, that status
	 * is returned and all other validates will not be processed.
	 * 
	 * @param object
	 *            Object for validation.
	 * @return The status of the validation or ValidationStatus.ok if all validators passed.
	 */
	@Override
	public IStatus validate(Object object) {
		// Validators run in list order and the first non-OK status is returned, even if it is only
		// a warning. A warning from an earlier validator can therefore hide an error from a later
		// one. An empty list yields OK.
		IStatus result = ValidationStatus.ok();
		for (IValidator currentValidator : validators) {
			result = currentValidator.validate(object);
			if (!result.isOK()) {
				return result;
			}
		}
		return ValidationStatus.ok();
	}
}

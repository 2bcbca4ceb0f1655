package com.sap.core.connectivity.destinations.validation.validators;

import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Generic composite validator.
 * 
 */
public abstract class CompositeValidator extends Validator {

	protected List<Validator> validators = new ArrayList<Validator>();

	/**
	 * Adds validators to the list.
	 */
	protected abstract void addSpecificValidators();

	/**
	 * Delegates the validation to all validators in the list.
	 * 
	 * @param properties The <code>Properties</code> instance to be validated.
	 * 
	 * @return <code>ViolationSet</code> containing the <code>Violations</code> found 
	 * 		   when validating the given <code>Properties</code>.
	 *         The set is empty, if there were no errors or warnings.
	 *        
	 */
	@Override
	protected final ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();
		// Filled lazily on the first validation, and only while the list is empty. Validators
		// added earlier mean addSpecificValidators is never called.
		if (validators.isEmpty())
			addSpecificValidators();
		ViolationSet singleViolationSet = null;

		// Every validator runs in list order, with no early stop. Results with neither errors nor
		// warnings are dropped.
		for (Validator singleValidator : validators) {
			singleViolationSet = singleValidator.validate(properties);
			if (singleViolationSet.hasErrors() || singleViolationSet.hasWarnings())
				violations.addSet(singleViolationSet);			
		}

		return violations;
	}
}

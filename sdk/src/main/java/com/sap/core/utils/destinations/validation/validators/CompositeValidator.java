/*
 * Runs a list of child validators on the same properties and merges the violations of each child
 * into one set. Subclasses fill the list in addSpecificValidators.
 */
package com.sap.core.utils.destinations.validation.validators;

import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class CompositeValidator extends Validator {

	protected List<Validator> validators = new ArrayList<Validator>();
	
	protected abstract void addSpecificValidators();
	
	@Override
	protected final ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		// The list is filled only while it is empty, so later validations reuse the same children
		// instead of adding them twice.
		if(validators.isEmpty())
			addSpecificValidators();
		
		ViolationSet singleViolationSet = null;
		for(Validator singleValidator : validators){
			singleViolationSet = singleValidator.validate(properties);
			
			// A child's set is merged only if it holds errors or warnings.
			if(singleViolationSet.hasErrors() || singleViolationSet.hasWarnings()){
				violations.addSet(singleViolationSet);
			}	
		}
		
		return violations;
	}

}

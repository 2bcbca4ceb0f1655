/*
 * Forms the base of the validation chain. validate rejects null properties with
 * IllegalArgumentException and otherwise returns whatever the subclass's proceedValidation
 * produces.
 */
package com.sap.core.utils.destinations.validation.validators;

import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Implements the atomic parts of the validation chain for a property file.
 * 
 *
 */
public abstract class Validator {

	protected final ViolationSet checkValidatorArgument(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		if(properties == null){
			throw new IllegalArgumentException("Properties instance to be validated is null.");
		}
		
		return violations;
	}
	
	/**
	 * This method is final, so every subclass passes the null check before its own rules run.
	 */
	public final ViolationSet validate(Properties properties) {
		ViolationSet violations = checkValidatorArgument(properties);
		
		if(violations.hasErrors()){
			return violations;
		}
		
		return proceedValidation(properties);
	}

	/**
	 * Subclasses receive non-null properties and return the set of violations they find.
	 */
	protected abstract ViolationSet proceedValidation(Properties properties);
}

package com.sap.core.connectivity.destinations.validation.validators;

import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Provides generic logic related to the validations.
 * 
 */
public abstract class Validator {
	/**
	 * Checks the validation argument, required by the validator.
	 * 
	 * @param properties
	 *            The argument to be checked. Properties is the name of the
	 *            class, which represents the default argument type for the
	 *            validator. Other types are possible for generic validators.
	 * 
	 * @return <code>ViolationSet</code>
	 *            containing the warnings and errors (if any) 
	 *            associated with the validation of the argument.          
	 *            Usually empty if no argument problems are found.                  
	 */
	protected final ViolationSet checkValidatorArgument(Properties properties) {

		// Nothing is added to this set. A null argument throws instead of producing a violation.
		ViolationSet violations = new ViolationSet();

		if (properties == null)
			throw new IllegalArgumentException("Properties instance to be validated is null.");

		return violations;
	}

	/**
	 * This method should be invoked first during the validation, and it should
	 * do the corresponding argument check of the given validator. Consequently,
	 * specific validation logic is being delegated to the inheritance chain.
	 * 
	 * @param properties
	 *            <code>Properties</code> shall match the default argument type
	 *            for the validator.
	 * 
	 * @return <code> ViolationSet </code> containing the warnings/errors which are associated 
	 * 		   with the validation process. Usually empty if no problems are found.
	 */
	public final ViolationSet validate(Properties properties) {
		
		// Final, so no subclass can bypass the argument check. An error found here stops
		// validation before proceedValidation runs.
		ViolationSet violations = checkValidatorArgument(properties);
		if (violations.hasErrors())
			return violations;
		return proceedValidation(properties);
	}

	/**
	 * Validates the provided properties.
	 * 
	 * @param properties
	 *            <code>Properties</code> to be validated.
	 * 
	 * @return <code> ViolationSet </code> containing the warnings/errors which are associated 
	 * 		   with the validation process. Usually empty if no problems are found.
	 */
	protected abstract ViolationSet proceedValidation(Properties properties);

}

package com.sap.core.connectivity.apiext.validation.validators;

import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Template for validator. concrete validator must extend this template and
 * implement its method according its logic
 */

public abstract class Validator {

	/**
	 * Throws on null instead of reporting a violation. Otherwise it always returns an empty set.
	 */
	protected final ViolationSet checkValidatorArgument(
			final Properties destinationProperties) {
		if (destinationProperties == null)
			throw new IllegalArgumentException(
					"Properties instance to be validated is null.");

		return ViolationSet.emptyViolationSet();
	}

	/**
	 * This is final method that must be called to run validation over connection
	 * properties.
	 * 
	 * @param destinationProperties
	 *            list of connection properties arranged as Properties instance
	 * @return a ViolationSet instance with information of all found violations.
	 * An empty ViolationSet instance is returned if no violation is found
	 */
	public final ViolationSet validate(Properties destinationProperties) {
		// The null check runs before any subclass code, so proceedValidation implementations can
		// rely on non-null properties.
		ViolationSet violationSet = checkValidatorArgument(destinationProperties);
		if (violationSet.hasErrors())
			return violationSet;
		return proceedValidation(destinationProperties);
	}

	/**
	 * Implement this method to specify concrete validation steps for the
	 * validator.
	 * 
	 * @param destinationProperties
	 *            connection properties Properties instance
	 * @return ViolationSet a ViolationSet instance with list of the found
	 * violations. An empty ViolationSet instance is returned if no violation is
	 * found
	 */
	protected abstract ViolationSet proceedValidation(
			Properties destinationProperties);

}

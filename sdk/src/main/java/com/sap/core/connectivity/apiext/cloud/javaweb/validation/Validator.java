package com.sap.core.connectivity.apiext.cloud.javaweb.validation;

import java.util.Properties;

/**
 * A general validator.
 * 
 */
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class Validator {
	
    /**
     * Throws an IllegalArgumentException when passed properties are null.
     * 
     * @param properties the properties instance to be checked.
     * @throws IllegalArgumentException when passed properties are null.
     */
    protected final void checkValidatorArgument(final Properties properties) {
    	// Protected and final, so subclasses share one null-check message.
    	if (properties == null) {
    		throw new IllegalArgumentException("Properties instance to be validated is null.");
    	}
    }
    
    /**
     * Validates a single parameter.
     * 
     * @param properties the properties to be validated.
     * @return {@code true} if the given property is ok and {@code false} otherwise. 
     */
    public final boolean validate(final Properties properties) {
		// Runs before any subclass logic, so every proceedValidation override can assume non-null
		// properties.
		checkValidatorArgument(properties);
    	return proceedValidation(properties);
    }
    
    /**
     * Validates the given properties.
     * 
     * @param properties the property to be validated.
     * @return {@code true} if the given property is ok and {@code false} otherwise.
     */
    protected abstract boolean proceedValidation(Properties properties);
}

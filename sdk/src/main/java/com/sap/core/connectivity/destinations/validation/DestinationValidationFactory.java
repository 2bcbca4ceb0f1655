package com.sap.core.connectivity.destinations.validation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplies with proper validator for the given destination type. 
 * 
 */
public class DestinationValidationFactory {

	/**
	 * A concurrent map, so registration and lookup may happen on different threads. There is one
	 * validator per type, and registering again replaces the earlier one.
	 */
	private static final Map<DestinationValidation.DestinationType, DestinationValidation> destinationValidators = new ConcurrentHashMap<DestinationValidation.DestinationType, DestinationValidation>();
			
	/**
	 * Returns a proper destinationValidation for the given destinationType argument. 
	 * 
	 * @param type The destinationType to which a proper 
	 * 		   destinationValidation is to be supplied.
	 * 
	 * @return The instance of <code>DestinationValidation</code>
	 *         responsible for validating destinations of given type.
	 *         
	 * @throws IllegalArgumentException
	 * 		   If no <code>DestinationValidation</code> is registered
	 * 		   for the given argument.          
	 */
	public static DestinationValidation getDestinationValidation(DestinationValidation.DestinationType type){
		// A null type throws NullPointerException from the map, not the IllegalArgumentException
		// below.
		if(destinationValidators.containsKey(type))
			return destinationValidators.get(type);
		
		throw new IllegalArgumentException("There is no registered validator for destination type: " + type);
	}
	
	/**
	 * Registers a destinationValidation with a destinationType.
	 * 
	 * @param type The destinationType to be registered.
	 * 
	 * @param validation The corresponding destinationValidation to be registered.
	 */
	public static void registerDestinationValidation(DestinationValidation.DestinationType type, DestinationValidation validation){
		// The concurrent map rejects a null type or validation with NullPointerException.
		destinationValidators.put(type, validation);
	}
}

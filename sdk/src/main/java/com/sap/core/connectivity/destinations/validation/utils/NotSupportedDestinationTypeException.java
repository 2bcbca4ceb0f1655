package com.sap.core.connectivity.destinations.validation.utils;

/**
 *  Thrown when validation is requested for a destination type that is not supported.
 */
public class NotSupportedDestinationTypeException extends RuntimeException{

	private static final long serialVersionUID = -5744493726787308482L;
	
	/**
	 * Unchecked, and carries only the message, with no cause attached.
	 */
	public NotSupportedDestinationTypeException(String message){
		super(message);
	}
}

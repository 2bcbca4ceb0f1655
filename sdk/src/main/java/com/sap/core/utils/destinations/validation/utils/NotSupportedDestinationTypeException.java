/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.sap.core.utils.destinations.validation.utils;

public class NotSupportedDestinationTypeException extends RuntimeException{
	
	private static final long serialVersionUID = -5744493726787308482L;
	
	public NotSupportedDestinationTypeException(String message){
		super(message);
	}
	
}

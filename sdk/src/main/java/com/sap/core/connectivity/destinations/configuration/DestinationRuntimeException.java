/*
 * Unchecked exception for destination configuration failures, built from a message, a cause, or
 * both, so callers need not declare it.
 */
package com.sap.core.connectivity.destinations.configuration;

/**
 * 
 * The base class for the Destination Runtime exceptions
 * 
 */
public class DestinationRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -7431148076583181038L;

	public DestinationRuntimeException(Exception cause) {
		super(cause);
	}

	public DestinationRuntimeException(String errorMessage, Exception cause) {
		super(errorMessage, cause);
	}

	public DestinationRuntimeException(String errorMessage) {
		super(errorMessage);
	}
}

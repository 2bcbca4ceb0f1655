package com.sap.core.connectivity.api;

/**
 * Thrown when a destination cannot be looked up or used.
 */
public class DestinationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DestinationException(String message) {
		super(message);
	}

	public DestinationException(String message, Throwable cause) {
		super(message, cause);
	}
}

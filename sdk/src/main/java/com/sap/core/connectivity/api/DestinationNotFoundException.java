package com.sap.core.connectivity.api;

/**
 * Thrown when no destination, or no provider for its type, is found under a name.
 */
public class DestinationNotFoundException extends DestinationException {

	private static final long serialVersionUID = 1L;

	public DestinationNotFoundException(String message) {
		super(message);
	}

	public DestinationNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}

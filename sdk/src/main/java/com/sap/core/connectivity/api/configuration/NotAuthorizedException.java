package com.sap.core.connectivity.api.configuration;

/**
 * Thrown when the caller may not read the requested configuration.
 */
public class NotAuthorizedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotAuthorizedException(String message) {
		super(message);
	}
}

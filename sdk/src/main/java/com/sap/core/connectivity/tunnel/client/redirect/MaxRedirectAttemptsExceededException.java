package com.sap.core.connectivity.tunnel.client.redirect;

/**
 * Exception thrown when redirect exceeds maximum allowed number of attempts.
 */
public class MaxRedirectAttemptsExceededException extends Exception {

	/**
	 * Create new {@link MaxRedirectAttemptsExceededException} instance.
	 * 
	 * @param message
	 *            - exception message
	 */
	public MaxRedirectAttemptsExceededException(String message) {
		// This is a checked exception, so callers must handle or declare it.
		super(message);
	}
	
}

/*
 * Checked exception for a response body that cannot be used as JSON, keeping the cause's
 * toString() text next to the standard cause chain.
 */
package com.sap.core.deploy.client.publicrest.exceptions;

public class JsonResponseProcessingException extends Exception {

	private static final long serialVersionUID = -6204694824370669807L;
	// Holds only causeError.toString(), not the full stack trace
	private String causeErrorStackTrace;

	public JsonResponseProcessingException(String message, Throwable causeError) {
		super(message, causeError);
		// A null cause is allowed and leaves the text null; BasicClient passes null for empty and
		// non-JSON bodies.
		if (causeError != null) {
			causeErrorStackTrace = causeError.toString();
		}
	}

	public String getCauseErrorStackTrace() {
		return causeErrorStackTrace;
	}

}

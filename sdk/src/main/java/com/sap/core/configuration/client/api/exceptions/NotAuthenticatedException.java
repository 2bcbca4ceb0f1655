package com.sap.core.configuration.client.api.exceptions;

import org.apache.http.HttpStatus;

/**
 * ExecutionException for HTTP 401 Unauthorized. Every constructor sets that response code after
 * the superclass has taken the optional message and cause.
 */
public class NotAuthenticatedException extends ExecutionException {

	public NotAuthenticatedException(Throwable cause) {
		super(cause);
		this.setResponseCode(HttpStatus.SC_UNAUTHORIZED);
	}

	public NotAuthenticatedException() {
		this.setResponseCode(HttpStatus.SC_UNAUTHORIZED);
	}

	public NotAuthenticatedException(String message) {
		super(message);
		this.setResponseCode(HttpStatus.SC_UNAUTHORIZED);
	}

	public NotAuthenticatedException(String message, Throwable cause) {
		super(message, cause);
		this.setResponseCode(HttpStatus.SC_UNAUTHORIZED);
	}

}

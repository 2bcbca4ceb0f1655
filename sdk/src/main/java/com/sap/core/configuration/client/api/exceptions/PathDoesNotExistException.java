package com.sap.core.configuration.client.api.exceptions;

import org.apache.http.HttpStatus;

/**
 * ExecutionException marking a missing resource with HTTP 404 Not Found. Every constructor sets
 * this as the response code, whatever message or cause it is given.
 */
public class PathDoesNotExistException extends ExecutionException {

	public PathDoesNotExistException(Throwable cause) {
		super(cause);
		this.setResponseCode(HttpStatus.SC_NOT_FOUND);
	}

	public PathDoesNotExistException() {
		this.setResponseCode(HttpStatus.SC_NOT_FOUND);
	}

	public PathDoesNotExistException(String message) {
		super(message);
		this.setResponseCode(HttpStatus.SC_NOT_FOUND);
	}

	public PathDoesNotExistException(String message, Throwable cause) {
		super(message, cause);
		this.setResponseCode(HttpStatus.SC_NOT_FOUND);
	}

}

package com.sap.core.configuration.client.api.exceptions;

import org.apache.http.HttpStatus;

/**
 * ExecutionException carrying HTTP 500 as its response code. Each of the four constructors hands
 * any message or cause to the superclass and then sets that code, so the code is the same
 * whichever constructor is used.
 */
public class InternalServerErrorException extends ExecutionException {

	public InternalServerErrorException(Throwable cause) {
		super(cause);
		this.setResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
	}

	public InternalServerErrorException() {
		this.setResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
	}

	public InternalServerErrorException(String message) {
		super(message);
		this.setResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
	}

	public InternalServerErrorException(String message, Throwable cause) {
		super(message, cause);
		this.setResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
	}

}

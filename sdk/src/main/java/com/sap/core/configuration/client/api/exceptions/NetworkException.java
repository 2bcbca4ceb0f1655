package com.sap.core.configuration.client.api.exceptions;

/**
 * A request could not be sent, or its reply could not be read or written locally.
 */
public class NetworkException extends ExecutionException {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}

}

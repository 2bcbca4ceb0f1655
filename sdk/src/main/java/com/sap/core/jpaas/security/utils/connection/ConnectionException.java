package com.sap.core.jpaas.security.utils.connection;

/**
 * A remote call failed: the destination could not be resolved, or the request or its response
 * could not be read.
 */
public class ConnectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}

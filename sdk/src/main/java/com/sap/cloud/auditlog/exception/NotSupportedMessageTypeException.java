package com.sap.cloud.auditlog.exception;

/**
 * A factory was asked for a message type it does not create.
 */
public class NotSupportedMessageTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotSupportedMessageTypeException() {
		super();
	}

	public NotSupportedMessageTypeException(String message) {
		super(message);
	}
}

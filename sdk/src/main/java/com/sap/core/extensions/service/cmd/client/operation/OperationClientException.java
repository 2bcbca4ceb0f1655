package com.sap.core.extensions.service.cmd.client.operation;

/**
 * An exception thrown when anything considered unusual happens during interaction with the Operation service.
 *
 */
public class OperationClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OperationClientException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying exception as the cause so its stack trace is not lost.
	 */
	public OperationClientException(String message, Throwable exc) {
		super(message, exc);
	}

}

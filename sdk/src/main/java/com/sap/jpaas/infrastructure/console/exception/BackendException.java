package com.sap.jpaas.infrastructure.console.exception;

/**
 * A failure reported by, or while talking to, the platform.
 */
public class BackendException extends CommandException {

	private static final long serialVersionUID = 1L;

	public BackendException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.sap.jpaas.infrastructure.console.exception;

/**
 * An option value or a target host that did not pass a check.
 */
public class ValidationException extends CommandException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, int exitCode) {
		super(message, exitCode);
	}

	public ValidationException(Throwable cause, int exitCode) {
		super(cause, exitCode);
	}
}

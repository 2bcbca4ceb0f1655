package com.sap.jpaas.infrastructure.console.exception;

/**
 * The user could not be authenticated or is not authorized; by default it exits with
 * {@link ExitCode#AUTHORIZATION_ERROR}.
 */
public class SecurityException extends CommandException {

	private static final long serialVersionUID = 1L;

	public SecurityException(Throwable cause) {
		super(cause, ExitCode.AUTHORIZATION_ERROR);
	}

	public SecurityException(String message, int exitCode) {
		super(message, exitCode);
	}

	public SecurityException(Throwable cause, int exitCode) {
		super(cause, exitCode);
	}
}

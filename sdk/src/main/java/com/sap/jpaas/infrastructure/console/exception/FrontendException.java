package com.sap.jpaas.infrastructure.console.exception;

/**
 * A failure on the client side, such as an application that cannot be reached after its start.
 */
public class FrontendException extends CommandException {

	private static final long serialVersionUID = 1L;

	public FrontendException(String message, int exitCode) {
		super(message, exitCode);
	}
}

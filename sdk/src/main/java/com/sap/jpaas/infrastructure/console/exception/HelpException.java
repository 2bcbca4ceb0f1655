package com.sap.jpaas.infrastructure.console.exception;

/**
 * Wrong use of a command: the console prints the message followed by the command's help.
 */
public class HelpException extends CommandException {

	private static final long serialVersionUID = 1L;

	public HelpException(String message) {
		super(message);
	}

	public HelpException(String message, int exitCode) {
		super(message, exitCode);
	}

	public HelpException(String message, Throwable cause, int exitCode) {
		super(message, cause, exitCode);
	}
}

package com.sap.jpaas.infrastructure.console.exception;

/**
 * Ends a command. The console prints the message and exits with the exit code (default
 * {@link ExitCode#GENERAL_ERROR}). Unchecked, so commands throw it from methods without a throws
 * clause.
 */
public class CommandException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int exitCode;

	public CommandException(int exitCode) {
		this((String) null, exitCode);
	}

	public CommandException(String message) {
		this(message, ExitCode.GENERAL_ERROR);
	}

	public CommandException(Throwable cause) {
		this(cause, ExitCode.GENERAL_ERROR);
	}

	public CommandException(String message, int exitCode) {
		super(message);
		this.exitCode = exitCode;
	}

	/**
	 * The message is the cause's.
	 */
	public CommandException(Throwable cause, int exitCode) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.exitCode = exitCode;
	}

	public CommandException(String message, Throwable cause) {
		this(message, cause, ExitCode.GENERAL_ERROR);
	}

	public CommandException(String message, Throwable cause, int exitCode) {
		super(message, cause);
		this.exitCode = exitCode;
	}

	public int getExitCode() {
		return exitCode;
	}
}

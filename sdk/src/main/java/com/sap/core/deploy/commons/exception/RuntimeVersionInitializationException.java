package com.sap.core.deploy.commons.exception;

/**
 * Checked base type of MajorVersionMissingException, RuntimeRepoConnectionException and
 * SapJvmVersionInitializationException, so one catch covers all four. It extends Exception, not
 * RuntimeException, so it must be declared or caught.
 */
public class RuntimeVersionInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new <code>RuntimeVersionInitializationException</code> that includes the current
	 * stack trace.
	 */
	public RuntimeVersionInitializationException() {
	}

	/**
	 * Constructs a new <code>RuntimeVersionInitializationException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause
	 */
	public RuntimeVersionInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new <code>RuntimeVersionInitializationException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public RuntimeVersionInitializationException(String s) {
		super(s);
	}

	/**
	 * Constructs a new <code>RuntimeVersionInitializationException</code> with the current stack
	 * trace and the specified cause.
	 * 
	 * @param cause
	 *            the cause
	 */
	public RuntimeVersionInitializationException(Throwable cause) {
		super(cause);
	}
}

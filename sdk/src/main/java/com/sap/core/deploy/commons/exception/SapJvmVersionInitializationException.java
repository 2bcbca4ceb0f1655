package com.sap.core.deploy.commons.exception;

/**
 * Subtype of RuntimeVersionInitializationException, so a catch of the base type also catches it.
 * Each constructor only forwards to the matching superclass constructor and adds no state.
 */
public class SapJvmVersionInitializationException extends RuntimeVersionInitializationException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new <code>SapJvmVersionInitializationException</code> that includes the current
	 * stack trace.
	 */
	public SapJvmVersionInitializationException() {
	}

	/**
	 * Constructs a new <code>SapJvmVersionInitializationException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause
	 */
	public SapJvmVersionInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new <code>SapJvmVersionInitializationException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public SapJvmVersionInitializationException(String s) {
		super(s);
	}

	/**
	 * Constructs a new <code>SapJvmVersionInitializationException</code> with the current stack
	 * trace and the specified cause.
	 * 
	 * @param cause
	 *            the cause
	 */
	public SapJvmVersionInitializationException(Throwable cause) {
		super(cause);
	}
}

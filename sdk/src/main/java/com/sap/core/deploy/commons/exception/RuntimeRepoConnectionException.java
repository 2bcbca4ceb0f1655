package com.sap.core.deploy.commons.exception;

/**
 * Subtype of RuntimeVersionInitializationException, so a catch of the base type also receives it.
 * Where it needs separate handling, its catch must come before the base type's, since Java rejects
 * a subclass catch placed after its superclass.
 */
public class RuntimeRepoConnectionException extends RuntimeVersionInitializationException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new <code>RuntimeRepoConnectionException</code> that includes the current
	 * stack trace.
	 */
	public RuntimeRepoConnectionException() {
	}

	/**
	 * Constructs a new <code>RuntimeRepoConnectionException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause
	 */
	public RuntimeRepoConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new <code>RuntimeRepoConnectionException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public RuntimeRepoConnectionException(String s) {
		super(s);
	}

	/**
	 * Constructs a new <code>RuntimeRepoConnectionException</code> with the current stack
	 * trace and the specified cause.
	 * 
	 * @param cause
	 *            the cause
	 */
	public RuntimeRepoConnectionException(Throwable cause) {
		super(cause);
	}
}

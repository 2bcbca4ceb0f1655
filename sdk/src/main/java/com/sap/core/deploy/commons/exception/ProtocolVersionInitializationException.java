package com.sap.core.deploy.commons.exception;

/**
 * Checked exception thrown by ProtocolVersion parsing and validation and by VersionUtil header
 * parsing. It is not part of the RuntimeVersionInitializationException hierarchy, so handlers for
 * that type do not catch it.
 */
public class ProtocolVersionInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new <code>ProtocolVersionInitializationException</code> that includes the current
	 * stack trace.
	 */
	public ProtocolVersionInitializationException() {
	}

	/**
	 * Constructs a new <code>ProtocolVersionInitializationException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause
	 */
	public ProtocolVersionInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new <code>ProtocolVersionInitializationException</code> with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public ProtocolVersionInitializationException(String s) {
		super(s);
	}

	/**
	 * Constructs a new <code>ProtocolVersionInitializationException</code> with the current stack
	 * trace and the specified cause.
	 * 
	 * @param cause
	 *            the cause
	 */
	public ProtocolVersionInitializationException(Throwable cause) {
		super(cause);
	}
}

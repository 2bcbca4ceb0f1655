/*
 * A checked exception that pairs a message, and optionally a cause, with a numeric code that
 * getCode returns to ProcessingError callers.
 */
package com.sap.core.connectivity.spi;

/**
 * An error during message processing, with its numeric code.
 */
public class ProcessingException extends Exception implements ProcessingError {

	private static final long serialVersionUID = 1L;

	/**
	 * Both constructors require the code and it is final, so each instance keeps the code it was
	 * built with.
	 */
	private final int code;

	public ProcessingException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ProcessingException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}
}

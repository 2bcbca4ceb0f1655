package com.sap.core.connectivity.httpdestination.common;

/**
 * Signals an exception while generating a header.
 */
public class HeaderGenerationException extends Exception {
	/**
	 * Fixed so serialized instances stay readable across builds; changing it makes previously
	 * serialized exceptions fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct an exception with the given message.
	 * 
	 * @param msg the exception message
	 */
	public HeaderGenerationException(String msg) {
		super(msg);
	}

	/**
	 * Constructs an exception with the given message and a root cause
	 * exception.
	 * 
	 *	@param msg the exception message
	 *	@param cause the root cause exception
	 */
	public HeaderGenerationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

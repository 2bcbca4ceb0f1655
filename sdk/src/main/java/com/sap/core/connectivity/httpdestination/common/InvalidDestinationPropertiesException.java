package com.sap.core.connectivity.httpdestination.common;

/**
 * Signals invalid values of the destination properties passed to an authenticator
 * or a HTTP header generation class.
 */
public class InvalidDestinationPropertiesException extends Exception {
	/**
	 * Fixed so serialized instances stay compatible across builds; changing it breaks
	 * deserialization of older forms. Being checked, callers must catch or declare it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an exception with the given message.
	 * 
	 * @param msg the exception message
	 */
	public InvalidDestinationPropertiesException(String msg) {
		super(msg);
	}

	/**
	 * Constructs an exception with the given message and a root cause
	 * exception. 
	 * 
	 *	@param msg the exception message
	 *	@param cause the root cause exception
	 */
	public InvalidDestinationPropertiesException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

package com.sap.core.connectivity.apiext.validation;

/**
 * The exception should be thrown by
 * {@link DestinationValidatorFactory#getValidator(String)} when the
 * destination type is not supported
 */

public class NotSupportedDestinationTypeException extends RuntimeException {
	/**
	 * Keep this value fixed so serialized instances stay compatible. The exception is unchecked,
	 * so callers need not declare it.
	 */
	private static final long serialVersionUID = -5744493726787308482L;

	public NotSupportedDestinationTypeException(String message) {
		super(message);
	}
}

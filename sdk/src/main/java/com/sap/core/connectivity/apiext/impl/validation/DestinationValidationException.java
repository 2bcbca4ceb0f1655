/*
 * Builds an IllegalArgumentException whose message lists every validation error, with the
 * destination name included when the first constructor is used.
 */
package com.sap.core.connectivity.apiext.impl.validation;

/**
 * Exception thrown when the validation of a destination fails.
 * 
 */
public class DestinationValidationException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public DestinationValidationException(String destinationName, String[] validationErrorMessages) {
		super(String.format("The following errors occurred during the validation of destination with name %s : %s",
				destinationName, getErrorMessages(validationErrorMessages)));
	}

	public DestinationValidationException(String[] validationErrorMessages)
	{
		super(String.format("The following errors occurred during the validation of destination: %s",
				getErrorMessages(validationErrorMessages)));
	}

	/**
	 * Joins the messages with ", " and no trailing separator. For {"a","b"} this gives "a, b", and
	 * an empty array gives an empty string.
	 */
	private static String getErrorMessages(String[] errorMessages) {
		String result = "";
		String comma = "";
		for (String errorMessage : errorMessages) {
			result += comma + errorMessage;
			comma = ", ";
		}
		return result;
	}

}

package com.sap.core.connectivity.destinations.validation;

/**
 * This runtime exception is thrown when the destination validation fails.
 */
public class ValidationDestinationRuntimeException extends RuntimeException {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new runtime exception with the specified destination name and
	 * array of error messages from the validation operation.
	 * 
	 * @param destinationName
	 *            name of the validated destination
	 * @param validationErrorMessages
	 *            array of error messages from the validation process
	 */
	public ValidationDestinationRuntimeException(String destinationName,
			String[] validationErrorMessages) {
		// Example: name "d1" with messages "a" and "b" gives "... with name d1 : a, b".
		super(String.format(
				"The following errors occurred while validation destination with name %s : %s",
				destinationName, getErrorMessages(validationErrorMessages)));
	}
	
	/**
	 * Constructs a new runtime exception for the specified array of error messages from the validation operation.
	 * 
	 * @param validationErrorMessages
	 *            array of error messages from the validation process
	 */
	public ValidationDestinationRuntimeException(String[] validationErrorMessages) {
		// Same message format, without a destination name.
		super(String.format(
				"The following errors occurred while validation of destination: %s",
				getErrorMessages(validationErrorMessages)));
	}
	
	/**
	 * Joins with ", " and no trailing separator. An empty array gives "", and a null array throws
	 * NullPointerException.
	 */
	private static String getErrorMessages(String[] errorMessages){
		String result="";
		String comma="";
		for(String errorMessage : errorMessages){
			result = result + comma + errorMessage;
			comma=", ";
		}
		return result;
	}

}

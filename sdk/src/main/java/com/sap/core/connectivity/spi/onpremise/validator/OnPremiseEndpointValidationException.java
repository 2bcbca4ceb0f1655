/*
 * Checked exception for endpoint validation failures, built from a message and a cause.
 */
package com.sap.core.connectivity.spi.onpremise.validator;

public class OnPremiseEndpointValidationException extends Exception {

	static final long serialVersionUID = 1L;

	public OnPremiseEndpointValidationException(String message, Throwable cause) {
		super(message, cause);
	}

}

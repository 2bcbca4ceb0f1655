/*
 * Unchecked exception for parameter values that cannot be processed, such as a file that cannot be
 * read; it may carry the cause.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

public class ParamValueException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public ParamValueException(String message) {
		super(message);
	}
	
	public ParamValueException(String message, Throwable cause) {
		super(message, cause);
	}
}

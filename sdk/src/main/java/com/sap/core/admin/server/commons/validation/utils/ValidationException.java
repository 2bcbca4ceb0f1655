package com.sap.core.admin.server.commons.validation.utils;

/**
 * A value that breaks a rule of the {@link Validator}; the message says which rule.
 */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}

package com.sap.cloud.auditlog.exception;

/**
 * A part of an audit-log message is invalid.
 */
public class ValidationError extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationError(String message) {
		super(message);
	}
}

package com.sap.cloud.auditlog.exception;

/**
 * An audit-log message could not be written.
 */
public class AuditLogWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuditLogWriteException(String message) {
		super(message);
	}

	public AuditLogWriteException(String message, Throwable cause) {
		super(message, cause);
	}
}

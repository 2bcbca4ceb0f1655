package com.sap.cloud.account;

/**
 * The tenant id given does not name a tenant.
 */
public class InvalidTenantException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidTenantException(String message) {
		super(message);
	}

	public InvalidTenantException(String message, Throwable cause) {
		super(message, cause);
	}
}

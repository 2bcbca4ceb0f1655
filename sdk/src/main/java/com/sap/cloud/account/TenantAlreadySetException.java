package com.sap.cloud.account;

/**
 * The current thread already runs for a tenant.
 */
public class TenantAlreadySetException extends Exception {

	private static final long serialVersionUID = 1L;

	public TenantAlreadySetException(String message) {
		super(message);
	}
}

/*
 * Checked exception for a tenant that cannot be found. The second constructor keeps the underlying
 * cause for the stack trace.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.provider;

public class TenantNotFoundException extends Exception {

	/**
	 * generated ID
	 */
	private static final long serialVersionUID = 8639873987863511707L;

	public TenantNotFoundException(String description) {
		super(description);
	}
	
	public TenantNotFoundException(String description, Throwable t) {
		super(description, t);
	}
}

/*
 * Unchecked exception that wraps GBaaS configuration read and parse failures, so callers need not
 * declare them.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

public class GBaaSException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public GBaaSException(String message) {
		super(message);
	}
	
	public GBaaSException(String message, Exception exception) {
		super(message, exception);
	}

}

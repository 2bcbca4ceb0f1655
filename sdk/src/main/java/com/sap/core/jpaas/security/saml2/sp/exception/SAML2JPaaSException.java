package com.sap.core.jpaas.security.saml2.sp.exception;

/**
 * Application specific exception 
 */
public class SAML2JPaaSException extends Exception {
	
	/**
	 * Checked exception: every method that throws it must declare it.
	 */
	private static final long serialVersionUID = 8941338661920059055L;

	public SAML2JPaaSException(String msg) {
		super(msg);
	}
	
	/**
	 * Constructs a new exception with the specified detail message and cause.
	 */
	public SAML2JPaaSException(String msg, Exception e) {
		super(msg, e);
	}
}

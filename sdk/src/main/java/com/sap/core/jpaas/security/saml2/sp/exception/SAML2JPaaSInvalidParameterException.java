package com.sap.core.jpaas.security.saml2.sp.exception;

import com.sap.security.saml2.lib.common.SAML2Exception;

/**
 * Application specific exception when parameter does not met required format 
 */
public class SAML2JPaaSInvalidParameterException extends Exception {

	private static final long serialVersionUID = 7454976977834147266L;

	public SAML2JPaaSInvalidParameterException(String msg) {
		super(msg);
	}
	
	/**
	 * Constructs a new exception with the specified detail message and cause.
	 */
	public SAML2JPaaSInvalidParameterException(String msg, Exception e) {
		super(msg, e);
	}

	/**
	 * With only a cause, the message becomes the SAML2Exception's toString().
	 */
	public SAML2JPaaSInvalidParameterException(SAML2Exception e) {
		super(e);
	}
}

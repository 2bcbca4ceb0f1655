package com.sap.security.saml2.sp.exception;

import javax.security.auth.login.FailedLoginException;

/**
 * The credentials of a SAML2 login, the response or its assertion, are not valid.
 */
public class BadCredentialsException extends FailedLoginException {

	private static final long serialVersionUID = 1L;

	public BadCredentialsException(String message) {
		super(message);
	}

	public BadCredentialsException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}

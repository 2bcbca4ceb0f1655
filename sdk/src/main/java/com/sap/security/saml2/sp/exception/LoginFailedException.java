package com.sap.security.saml2.sp.exception;

import javax.security.auth.login.LoginException;

/**
 * A SAML2 login could not be carried out.
 */
public class LoginFailedException extends LoginException {

	private static final long serialVersionUID = 1L;

	public LoginFailedException(String message) {
		super(message);
	}

	public LoginFailedException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}

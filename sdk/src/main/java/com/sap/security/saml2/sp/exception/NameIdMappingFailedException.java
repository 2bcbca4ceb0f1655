package com.sap.security.saml2.sp.exception;

import javax.security.auth.login.LoginException;

/**
 * The name ID an identity provider sent maps to no local user.
 */
public class NameIdMappingFailedException extends LoginException {

	private static final long serialVersionUID = 1L;

	public NameIdMappingFailedException(String message) {
		super(message);
	}

	public NameIdMappingFailedException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}

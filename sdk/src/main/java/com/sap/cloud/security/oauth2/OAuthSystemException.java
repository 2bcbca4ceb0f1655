/*
 * Declared by every isAuthorized method of OAuthAuthorization; carries a message and optionally
 * the underlying cause.
 */
package com.sap.cloud.security.oauth2;

/**
 * A token could not be checked.
 */
public class OAuthSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public OAuthSystemException(String message) {
		super(message);
	}

	public OAuthSystemException(String message, Throwable cause) {
		super(message, cause);
	}
}

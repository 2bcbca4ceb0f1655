/*
 * Checked exception for an invalid SSO session, with an optional cause.
 */
package com.sap.core.connectivity.tunnel.client.sso;

public class InvalidSSOSessionException extends Exception {

	public InvalidSSOSessionException(String message) {
		super(message);
	}
	
	public InvalidSSOSessionException(String message, Throwable cause) {
		super(message, cause);
	}

}

/*
 * Checked exception with a message and optional cause; callers must catch or declare it, unlike
 * the unchecked LookupException.
 */
package com.sap.core.connectivity.tunnel.api.management;

public class ConnectionFailedException extends Exception {

	public ConnectionFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConnectionFailedException(String errorMessage) {
		super(errorMessage);
	}

}

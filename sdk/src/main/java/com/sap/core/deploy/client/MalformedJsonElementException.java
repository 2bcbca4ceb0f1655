/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package com.sap.core.deploy.client;

public class MalformedJsonElementException extends Exception {
	
	public MalformedJsonElementException(String message) {
		super(message);
	}
	
	public MalformedJsonElementException(String message, Exception cause) {
		super(message, cause);
	}

}

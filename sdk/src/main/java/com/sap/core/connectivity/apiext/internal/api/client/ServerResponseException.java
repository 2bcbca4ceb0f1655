/*
 * Unchecked exception that stores the response code of a failed server reply with its message;
 * callers read the code through responseCode().
 */
package com.sap.core.connectivity.apiext.internal.api.client;

public class ServerResponseException extends RuntimeException {
	
	private final int responseCode;

	public ServerResponseException(String message, int responseCode) {
		super(message);
		this.responseCode = responseCode;
	}
	
	public ServerResponseException(String message, Throwable cause, int responseCode) {
		super(message, cause);
		this.responseCode = responseCode;
	}
	
	public int responseCode() {
		return responseCode;
	}
}

package com.sap.core.configuration.client.api.exceptions;

/**
 * Failure of an operation of the configuration service. The subclasses set the HTTP status of the
 * reply as response code; it stays 0 when no reply was involved.
 */
public class ExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	private int responseCode;

	public ExecutionException() {
	}

	public ExecutionException(String message) {
		super(message);
	}

	public ExecutionException(Throwable cause) {
		super(cause);
	}

	public ExecutionException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

}

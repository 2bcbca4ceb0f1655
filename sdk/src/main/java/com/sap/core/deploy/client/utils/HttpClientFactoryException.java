package com.sap.core.deploy.client.utils;

/**
 * Exception thrown by {@link HttpClientFactory}
 *
 */

public class HttpClientFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor with message and cause
	 *
	 * @param message
	 *            The message
	 * @param cause
	 *            The cause
	 */
	public HttpClientFactoryException(String message, Throwable cause) {
		// The factory always passes the underlying SSL, key store or IO failure as the cause.
		super(message, cause);
	}

}

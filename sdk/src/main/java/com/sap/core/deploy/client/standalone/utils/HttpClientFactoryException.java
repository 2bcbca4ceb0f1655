package com.sap.core.deploy.client.standalone.utils;

/**
 * Thrown when an error occurs during HttpClientFactory operation
 *
 */
public class HttpClientFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every checked failure from building the SSL client is wrapped here, and the original
	 * exception is kept as the cause.
	 */
	public HttpClientFactoryException(final String message,
			final Throwable exception) {
		super(message, exception);
	}
}

package com.sap.core.connectivity.tunnel.client.ssl;

/**
 * Exception indicating SSL handshake verification failures
 * 
 * 
 */
public class TunnelClientSSLHandshakeException extends Exception {

	/**
	 * Initialize tunnel client SSL handshake exception.
	 * 
	 * @param exceptionMessage
	 *            the exception message
	 */
	public TunnelClientSSLHandshakeException(String exceptionMessage) {
		// Raised inside the validator and caught there, then fired down the pipeline rather than
		// thrown out of the listener.
		super(exceptionMessage);
	}

	/**
	 * Initialize tunnel client SSL handshake exception.
	 * 
	 * @param exceptionMessage
	 *            the exception message
	 * @param cause
	 *            the root cause
	 */
	public TunnelClientSSLHandshakeException(String exceptionMessage, Throwable cause) {
		super(exceptionMessage, cause);
	}
}

package com.sap.core.connectivity.tunnel.client.reconnect;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;

/**
 * Exception raised when a connect is attempted while the client is connecting or already connected.
 */
public class ConcurrentConnectException extends ConnectionFailedException {

	/**
	 * Set as the cause of the failed future from connect, not thrown.
	 */
	public ConcurrentConnectException(String message) {
		super(message);
	}

}

/*
 * Thrown by ReconnectScheduler.schedule() once the attempt limit is reached.
 */
package com.sap.core.connectivity.tunnel.client.reconnect;

public class MaxReconnectAttemptsExceededException extends Exception {
	
	MaxReconnectAttemptsExceededException(String message) {
		super(message);
	}

}

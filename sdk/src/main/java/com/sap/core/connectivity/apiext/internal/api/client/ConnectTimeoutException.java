/*
 * SocketTimeoutException subtype that BasicOperation.connect throws when establishing the
 * connection times out.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

import java.net.SocketTimeoutException;

public class ConnectTimeoutException extends SocketTimeoutException {
	
	public ConnectTimeoutException() {
		super();
	}
	
	public ConnectTimeoutException(String message) {
		super(message);
	}
	
}

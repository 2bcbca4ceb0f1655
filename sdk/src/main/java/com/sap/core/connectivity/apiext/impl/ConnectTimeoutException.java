/*
 * Marks a socket timeout raised while connecting, apart from other socket timeouts.
 */
package com.sap.core.connectivity.apiext.impl;

import java.net.SocketTimeoutException;

public class ConnectTimeoutException extends SocketTimeoutException {

	public ConnectTimeoutException() {
		super();
	}

	public ConnectTimeoutException(String message) {
		super(message);
	}
}

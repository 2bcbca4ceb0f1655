/*
 * Wraps any Throwable as a TunnelException with code 100, keeping its message.
 */
package com.sap.core.connectivity.spi;

public class TunnelWriteException extends TunnelException {

	public TunnelWriteException(Throwable error) {
		super(100, error.getMessage(), error);
	}
	
}

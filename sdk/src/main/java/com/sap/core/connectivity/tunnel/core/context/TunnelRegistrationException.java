/*
 * Checked exception that carries only a message and never a cause.
 */
package com.sap.core.connectivity.tunnel.core.context;

public class TunnelRegistrationException extends Exception {

	public TunnelRegistrationException(String message) {
		super(message);
	}

}

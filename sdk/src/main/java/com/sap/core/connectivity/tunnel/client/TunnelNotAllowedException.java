/*
 * Checked exception that carries only a message text.
 */
package com.sap.core.connectivity.tunnel.client;

public class TunnelNotAllowedException extends Exception {
	public TunnelNotAllowedException(String message) {
		super(message);
	}
}

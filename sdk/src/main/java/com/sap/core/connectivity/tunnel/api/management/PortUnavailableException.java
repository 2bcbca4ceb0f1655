package com.sap.core.connectivity.tunnel.api.management;

/**
 * Checked; signals that a local proxy port cannot be bound, e.g. because it is in use.
 */
public class PortUnavailableException extends Exception {

	public PortUnavailableException(String message) {
		super(message);
	}

}

package com.sap.core.connectivity.tunnel.api.management.direct;

/**
 * Signals that a proxy port of the direct tunnel cannot be bound. It is the flat package's
 * exception, so callers of either API catch it.
 */
public class PortUnavailableException extends com.sap.core.connectivity.tunnel.api.management.PortUnavailableException {

	public PortUnavailableException(String message) {
		super(message);
	}

}

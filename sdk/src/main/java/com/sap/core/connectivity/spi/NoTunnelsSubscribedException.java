/*
 * Tunnel exception whose code is always NO_TUNNELS_SUBSCRIBED; constructors only vary the message
 * and optional cause, defaulting to a fixed text.
 */
package com.sap.core.connectivity.spi;

public class NoTunnelsSubscribedException extends TunnelException{

	public NoTunnelsSubscribedException() {
		super("No tunnels subscribed for the given tunnel id", ErrorCodes.NO_TUNNELS_SUBSCRIBED);
	}

	public NoTunnelsSubscribedException(String message) {
		super(message, ErrorCodes.NO_TUNNELS_SUBSCRIBED);
	}

	public NoTunnelsSubscribedException(String message, Throwable cause) {
		super(message, ErrorCodes.NO_TUNNELS_SUBSCRIBED, cause);
	}

}

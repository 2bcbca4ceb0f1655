/*
 * Tunnel exception for a request with no tunnel channel to carry it, always tagged
 * NO_CHANNELS_AVAILABLE; Tunnel.getChannel and Tunnel.write declare it.
 */
package com.sap.core.connectivity.spi;

public class NoChannelsAvailableException extends TunnelException{

	public NoChannelsAvailableException() {
		super("No tunnel channels are available to handle this request", ErrorCodes.NO_CHANNELS_AVAILABLE);
	}

	public NoChannelsAvailableException(String message) {
		super(message, ErrorCodes.NO_CHANNELS_AVAILABLE);
	}

	public NoChannelsAvailableException(String message, Throwable cause) {
		super(message, ErrorCodes.NO_CHANNELS_AVAILABLE, cause);
	}

}

package com.sap.core.connectivity.tunnel.core.protocol.socks5;

import com.sap.core.connectivity.spi.TunnelErrorCodes;

import io.netty.handler.codec.socksx.v5.Socks5CommandStatus;

/**
 * Utility class that converts error codes from {@link TunnelErrorCodes} to {@link Socks5CommandStatus}
 */
public class Socks5ErrorCodeConverter {

	/**
	 * Converts error codes from {@link TunnelErrorCodes} to {@link Socks5CommandStatus}
	 * @param errorCode - the error code
	 * @return the {@link Socks5CommandStatus}
	 */
	public static Socks5CommandStatus toSocks5CommandStatus(TunnelErrorCodes errorCode) {
		// Every code not listed maps to FAILURE. A null code throws NullPointerException.
		switch (errorCode) {
		case NO_CHANNELS_AVAILABLE:
		case NO_TUNNELS_SUBSCRIBED:
			return Socks5CommandStatus.NETWORK_UNREACHABLE;
		case UNABLE_TO_OPEN_CONNECTION_TO_BACKEND:
			return Socks5CommandStatus.HOST_UNREACHABLE;
		case NO_HOST_MAPPING:
			return Socks5CommandStatus.FORBIDDEN;
		default:
			return Socks5CommandStatus.FAILURE;

		}
	}

}

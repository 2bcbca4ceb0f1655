/*
 * Converts a tunnel error code into the netty SOCKS5 command status for a reply, using one
 * stateless static switch.
 */
package com.sap.core.connectivity.tunnel.core.protocol.socks;

import com.sap.core.connectivity.spi.ErrorCodes;

import io.netty.handler.codec.socksx.v5.Socks5CommandStatus;

public class Socks5ErrorCodeConverter {
	public static Socks5CommandStatus toSocks5CommanStatus(int errorcode) {
		// Only 101, 102, 200 and 202 get specific statuses; every other code, including 300 and
		// 302, yields FAILURE.
		switch(errorcode) {
		// These two cases fall through to a single return, so both report NETWORK_UNREACHABLE.
		case ErrorCodes.NO_CHANNELS_AVAILABLE:
		case ErrorCodes.NO_TUNNELS_SUBSCRIBED:
			return Socks5CommandStatus.NETWORK_UNREACHABLE;
		case ErrorCodes.NO_HOST_MAPPING:
			return Socks5CommandStatus.FORBIDDEN;
		case ErrorCodes.UNABLE_TO_OPEN_CONNECTION_TO_BACKEND:
			return Socks5CommandStatus.HOST_UNREACHABLE;
		// Backend closures return the same FAILURE as the default branch, so these cases do not
		// change the result.
		case ErrorCodes.CONNECTION_CLOSED_BY_BACKEND:
		case ErrorCodes.CONNECTION_CLOSED_BY_BACKEND_DURING_PROCESSING:
			return Socks5CommandStatus.FAILURE;
		default:
			return Socks5CommandStatus.FAILURE;
		}
	}

}

package com.sap.core.connectivity.tunnel.core.protocol.socks;

import io.netty.handler.codec.socksx.v5.Socks5CommandStatus;

public class Socks5ErrorCodeConverter {
	public static Socks5CommandStatus toSocks5CommanStatus(int errorcode) {
		// Only 101, 102, 200 and 202 get specific statuses; every other code, including 300 and
		// 302, yields FAILURE.
		switch(errorcode) {
		case 101:
		case 102:
			return Socks5CommandStatus.NETWORK_UNREACHABLE;
		case 200:
			return Socks5CommandStatus.FORBIDDEN;
		case 202:
			return Socks5CommandStatus.HOST_UNREACHABLE;
		case 300:
		case 302:
			return Socks5CommandStatus.FAILURE;
		default:
			return Socks5CommandStatus.FAILURE;
		}
	}

}

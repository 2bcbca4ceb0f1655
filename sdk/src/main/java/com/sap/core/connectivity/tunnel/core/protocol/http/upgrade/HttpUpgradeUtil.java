package com.sap.core.connectivity.tunnel.core.protocol.http.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;

public class HttpUpgradeUtil {
	/**
	 * Private constructor for the utility class.
	 */
	private HttpUpgradeUtil() {
	}
	
	/**
	 * Any name that matches no enum constant after upper-casing maps to TCP. A null protocol is
	 * not handled here.
	 */
	public static ConnectionProtocol parseConnectionProtocol(String protocol) {
		try {
			return ConnectionProtocol.valueOf(protocol.toUpperCase());
		} catch (IllegalArgumentException ex) {
			// by default use TCP connection
			return ConnectionProtocol.TCP;
		}
	}
}

/*
 * Restricts an SSLEngine or SSLSocket to the supported protocols whose names don't start with
 * "SSL", so TLS versions stay enabled; each public method filters getSupportedProtocols, writes
 * the result back with setEnabledProtocols and returns the same object so calls can be chained.
 */
package com.sap.core.connectivity.spi.util;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;

public class SSLUtil {
	
	private static final String SSLV2HELLO_PROTOCOL = "SSLv2Hello";

	public static SSLEngine disableSSLProtocols(SSLEngine engine) {
		String[] enabledProtocols = excludeSSLProtocols(engine.getSupportedProtocols());
		engine.setEnabledProtocols(enabledProtocols);
		return engine;
	}
	
	/**
	 * Passes false, so SSLv2Hello stays enabled while other SSL-prefixed names are dropped:
	 * supported {"SSLv2Hello","SSLv3","TLSv1.2"} becomes {"SSLv2Hello","TLSv1.2"}.
	 */
	public static SSLEngine disableSSLProtocolsWithoutSSLv2Hello(SSLEngine engine) {
		String[] enabledProtocols = excludeSSLProtocols(engine.getSupportedProtocols(), false);
		engine.setEnabledProtocols(enabledProtocols);
		return engine;
	}

	public static SSLSocket disableSSLProtocols(SSLSocket socket) {
		String[] enabledProtocols = excludeSSLProtocols(socket.getSupportedProtocols());
		socket.setEnabledProtocols(enabledProtocols);
		return socket;
	}
	
	private static String[] excludeSSLProtocols(String[] supportedProtocols) {
		return excludeSSLProtocols(supportedProtocols, true);
	}

	/**
	 * Keeps the supported order and matches names by case-sensitive prefix; a null input yields
	 * null rather than an empty array.
	 */
	private static String[] excludeSSLProtocols(String[] supportedProtocols, boolean excludeSSLv2Hello) {
		String[] enabledProtocols = null;
		if (supportedProtocols != null) {
			List<String> enabledProtocolsList = new ArrayList<String>(
					supportedProtocols.length);
			for (String protocol : supportedProtocols) {
				// keep non-SSL protocols, and SSLv2Hello only when it is not to be excluded
				if (!protocol.startsWith("SSL") || 
						(!excludeSSLv2Hello && protocol.equals(SSLV2HELLO_PROTOCOL))) {
					enabledProtocolsList.add(protocol);
				}
			}
			enabledProtocols = enabledProtocolsList
					.toArray(new String[enabledProtocolsList.size()]);
		}
		return enabledProtocols;
	}

}

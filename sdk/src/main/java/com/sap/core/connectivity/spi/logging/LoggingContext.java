package com.sap.core.connectivity.spi.logging;

import com.sap.core.connectivity.spi.util.ChannelUtil;

import org.apache.log4j.MDC;

/**
 * Access to the logging context.
 *
 */

public class LoggingContext {

	private static final String CONNECTION_ID_KEY = "connectionId";

	/**
	 * Puts the given connection ID into the logging context.
	 * @param connectionId The connection ID
	 */
	public static void putConnectionId(int connectionId) {
		// Stored per thread under "connectionId", readable in layouts as %X{connectionId}.
		MDC.put(CONNECTION_ID_KEY, ChannelUtil.formatConnectionId(connectionId));

	}

	/**
	 * Removes the connection ID from the logging context.
	 */
	public static void removeConnectionId() {
		// Only this key is removed; other MDC entries stay.
		MDC.remove(CONNECTION_ID_KEY);
	}

}

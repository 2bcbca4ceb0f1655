package com.sap.core.connectivity.spi.processing;

import io.netty.buffer.ByteBuf;

/**
 * The connection id ties together the openConnection, write and closeConnection calls for one
 * connection.
 */
public interface OutboundProtocolProcessor {
	
	/**
	 * Opens a connection with the given connection id to the given target host.
	 */
	void openConnection(int connectionId, TargetHost targetHost);
	
	/**
	 * Closes the connection with the given connection id.
	 */
	void closeConnection(int connectionId);
	
	/**
	 * Writes the payload to the connection with the given connection id.
	 */
	void write(int connectionId, ByteBuf payload);
}

package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.spi.processing.TargetHost;

/**
 * Provides information about a connection between Connectivity Tunnel Component and an application (be it on-premise one
 * or the agent itself).
 */
public interface ConnectionStatistics {

	/**
	 * Returns the application protocol, host and port of this connection
	 * 
	 * @return {@link TargetHost}
	 */
	public TargetHost targetHost();

	/**
	 * 
	 * @return the id number of the connection.
	 */
	public int connectionId();

	/**
	 * Returns the tunnel id (name) of the tunnel associated with this connection
	 * 
	 * @return The related tunnel id (name)
	 */
	public String tunnelId();

	/**
	 * Returns this connection application name
	 * 
	 * @return Application name
	 */
	public String applicationName();

	/**
	 * Returns this connection application type
	 * 
	 * @return Application type
	 */
	public String applicationType();

	/**
	 * Reports the time in millisecond to open connection to on-premise application
	 * 
	 * @return Time in millisecond
	 */
	public long openConnectionTime();

	/**
	 * Reports the total time in millisecond to process requests
	 * 
	 * @return Time in millisecond
	 */
	public long executionTime();

	/**
	 * Reports the time in millisecond of the last data sent or received in this connection
	 * 
	 * @return Time in millisecond
	 */
	public long timeOfLastUse();

	/**
	 * @return The amount of bytes sent over the connection (to on-premise application)
	 */
	public long sentBytes();

	/**
	 * @return The amount of bytes received over the connection (from on-premise application)
	 */
	public long receivedBytes();
}

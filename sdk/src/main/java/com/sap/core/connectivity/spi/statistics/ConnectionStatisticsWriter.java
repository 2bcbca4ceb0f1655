package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.spi.processing.TargetHost;

/**
 * Collects statistic data for a single connection between Connectivity Tunnel Component and an application
 * 
 */
public interface ConnectionStatisticsWriter extends ConnectionStatistics {

	/**
	 * Sets the application protocol, host and port of this connection
	 * 
	 * @param targetHost
	 *            {@link TargetHost}
	 */
	public void setTargetHost(TargetHost targetHost);

	/**
	 * Sets the tunnel id (name) of the tunnel associated with this connection. Changes are ignored, if value was already set.
	 * 
	 * @param tunnelId
	 *            The related tunnel id (name)
	 */
	public void setTunnelId(String tunnelId);

	/**
	 * Sets this connection application name. Changes are ignored, if value was already set.
	 * 
	 * @param applicationName
	 *            Application name
	 */
	public void setApplicationName(String applicationName);

	/**
	 * Sets this connection application type. Changes are ignored, if value was already set.
	 * 
	 * @param applicationType
	 *            Application type
	 */
	public void setApplicationType(String applicationType);

	/**
	 * Notify that we are starting to open connection to on-premise application
	 */
	public void startOpenConnectionTime();

	/**
	 * Stops open connection to on-premise application
	 */
	public void stopOpenConnectionTime();

	/**
	 * Notify that we are starting to process requests
	 */
	public void startExecutionTime();

	/**
	 * Stops of processing request
	 */
	public void stopExecutionTime();

	/**
	 * Adds the given amount of sent bytes to the current counter
	 * 
	 * @param sentBytes
	 *            The new amount of sent bytes to be added to the counter
	 */
	public void addSentBytes(long sentBytes);

	/**
	 * Adds the given amount of received bytes to the current counter
	 * 
	 * @param receivedBytes
	 *            The new amount of received bytes to be added to the counter
	 */
	public void addReceivedBytes(long receivedBytes);

	/**
	 * Retrieves or creates a new instance of {@link RequestStatisticsWriter} to be used to populate collected statistics data for a given request
	 * within this connection
	 * 
	 * @return {@link RequestStatistics} wrapper
	 */
	public RequestStatisticsWriter getRequestStatisticsWriter();

	/**
	 * Release the {@link RequestStatisticsWriter} instance and drops the reference to it
	 */
	public void releaseRequestStatistics();

	/**
	 * Returns a read-only view of the connection statistics
	 * 
	 * @return {@link ConnectionStatistics}
	 */
	public ConnectionStatistics asReadOnly();
}

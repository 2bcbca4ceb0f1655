package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * A collector for the various connection and request statistics available in a running agent instance.
 * 
 */
public interface ConnectionStatisticsCollector extends TunnelConsumableService {

	/**
	 * Reports an open connection
	 * 
	 * @param stats
	 *            The connection statistics
	 */
	public void reportOpenConnection(ConnectionStatistics stats);

	/**
	 * Reports released connection
	 * 
	 * @param stats
	 *            The connection statistics
	 */
	public void reportCloseConnection(ConnectionStatistics stats);

	/**
	 * Reports a start of a request
	 * 
	 * @param stats
	 *            The request statistics
	 */
	public void reportRequestStarted(RequestStatistics stats);

	/**
	 * Reports an end of a request
	 * 
	 * @param stats
	 *            The request statistics
	 */
	public void reportRequestFinished(RequestStatistics stats);

}

package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.tunnel.api.TunnelProvidedService;

/**
 * Returns an instance of {@link ConnectionStatisticsWriter} to be used to populate collected statistics data for a given connection
 * 
 */
public interface ConnectionStatisticsProvider extends TunnelProvidedService {

	/**
	 * Retrieves or creates a new instance of {@link ConnectionStatisticsWriter} bound to the given connection id.
	 * 
	 * @param connectionId connection id
	 * @return {@link ConnectionStatisticsWriter}
	 */
	public ConnectionStatisticsWriter getConnectionStatisticsWriter(int connectionId);

	/**
	 * De-register statistics associated with the given connection id
	 * 
	 * @param connectionId connection id
	 */
	public void releaseConnectionStatistics(int connectionId);
}

/*
 * Statistics collector that ignores every report: the open and close callbacks have empty bodies,
 * so no service channel statistics are recorded.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.connectivity.spi.statistics.ServiceChannelStatistics;
import com.sap.core.connectivity.spi.statistics.ServiceChannelStatisticsCollector;

public class ServiceChannelStatisticsCollectorImpl implements ServiceChannelStatisticsCollector {

	public void reportOpenConnection(int i, ServiceChannelStatistics scs) {
		// do nothing
	}

	public void reportCloseConnection(int i, ServiceChannelStatistics scs) {
		// do nothing
	}

}

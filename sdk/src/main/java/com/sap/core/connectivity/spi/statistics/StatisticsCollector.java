/*
 * Receives per-connection statistics reports. Close reports pass only the tunnel and connection
 * ids, not the statistics object.
 */
package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

public interface StatisticsCollector extends TunnelConsumableService {

    void reportRequest(PerformanceStatistics stats);

    void reportOpenConnection(PerformanceStatistics stats);

    void reportInvokeStarted(PerformanceStatistics stats);

    void reportCloseConnection(String tunnelId, int connectionId);
}

package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * The ServiceChannelStatisticsCollector is a delegate for reporting adapter open/close connection event details.
 */
public interface ServiceChannelStatisticsCollector extends TunnelConsumableService {

    /**
     * Reports the creation of a new connection
     * @param connectionId id of the opened connection
     * @param serviceChannelStatistics service channel statistics of the opened connection
     */
    void reportOpenConnection(int connectionId, ServiceChannelStatistics serviceChannelStatistics);

    /**
     * Reports the destruction of an existing connection
     * @param connectionId id of the closed connection
     * @param serviceChannelStatistics service channel statistics of the closed connection
     */
    void reportCloseConnection(int connectionId, ServiceChannelStatistics serviceChannelStatistics);
}

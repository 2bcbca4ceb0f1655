/*
 * Keeps one statistics object per connection id in a concurrent map. The object is created on the
 * first writer request for that id and removed on release, so an id that is never released keeps
 * its entry.
 */
package com.sap.core.connectivity.tunnel.core.statistics;

import com.sap.core.connectivity.spi.statistics.ConnectionStatisticsProvider;
import com.sap.core.connectivity.spi.statistics.ConnectionStatisticsWriter;
import com.sap.core.connectivity.spi.statistics.DefaultConnectionStatistics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class for collecting statistics for each connection.
 */
public class DefaultConnectionStatisticsProvider implements ConnectionStatisticsProvider {

    private final ConcurrentHashMap<Integer, DefaultConnectionStatistics> connectionStatistics = new ConcurrentHashMap<>();

    @Override
    public ConnectionStatisticsWriter getConnectionStatisticsWriter(int connectionId) {
        // computeIfAbsent gives concurrent first calls for one id the same instance; a call after
        // release starts a fresh one.
        return connectionStatistics.computeIfAbsent(connectionId, (statistics) -> new DefaultConnectionStatistics(connectionId));
    }

    @Override
    public void releaseConnectionStatistics(int connectionId) {
        connectionStatistics.remove(connectionId);
    }

}

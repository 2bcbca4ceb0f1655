package com.sap.core.connectivity.spi.statistics;

import java.util.Collection;

/**
 * The interface represents service channel statistics. Statistics for number of connections,
 * sent and received bytes, and all connections for the channel could be retrieved from it .
 */
public interface ServiceChannelStatistics  {

    /**
     * Returns the {@link com.sap.core.connectivity.spi.statistics.ConnectionStatistics} for the given connection ID.
     *
     * @param connectionId given id of the connection
     * @return the connection statistics for the specified connection
     */
    public ConnectionStatistics connectionStatistics(int connectionId);

    /**
     * Returns all {@link com.sap.core.connectivity.spi.statistics.ConnectionStatistics} instances for this channel
     *
     * @return all established connections for this channel
     */
    public Collection<ConnectionStatistics> allConnectionStatistics();

    /**
     * Returns the total sent bytes for this channel
     *
     * @return total sent bytes
     */
    public long sentBytes();

    /**
     * Returns the total received bytes for this channel
     *
     * @return total received bytes
     */
    public long receivedBytes();

    /**
     * Returns the count established of active connections for this channel
     *
     * @return number of active connections
     */
    public int connectionCount();

    /**
     * Returns the id of the proxy tunnel channel associated with this service channel
     *
     * @return the tunnel id or null if there is no such tunnel
     */
    String tunnelId();
}

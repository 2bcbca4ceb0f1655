package com.sap.core.connectivity.spi.client;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.net.InetSocketAddress;

/**
 * The service provides methods which allow the connectivity plug-in to get
 * notified about connection related events
 *
 */
public interface ApplicationTunnelClientConnectionStatusService extends TunnelConsumableService {

    /**
     * Notifies the service that a connection has failed.
     *
     * @param connectionId
     *            The connection ID.
     * @param hostMapping
     *            The host mapping.
     * @param reason
     *            The underlying reason for failure.
     */
    void connectionFailed(String connectionId, InetSocketAddress hostMapping, Throwable reason);
}

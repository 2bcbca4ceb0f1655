package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * This interface represents the configuration of an application's proxy.
 */
public interface ApplicationTunnelConfiguration extends
                TunnelConsumableService {

    /**
     * Retrieves the number of connections currently in pool to the specified
     * destination.
     *
     * @param principalType the destination's principal type.
     *
     * @param name the destination's name.
     *
     * @param serviceName the destination's service name.
     *
     * @return the number of connections in pool for a given destination.
     */
    public int getConnectionCount(String principalType, String name,
                    String serviceName);
}

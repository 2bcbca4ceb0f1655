package com.sap.core.connectivity.spi;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Gives access to the services that can be consumed through the tunnel.
 */
public interface ServiceRegistry {

    /**
     * Returns the corresponding service by its interface class.
     * @return the registered service
     */
    <T extends TunnelConsumableService> T getService(Class<T> serviceClass);

}

package com.sap.core.connectivity.tunnel.api;

/**
 * This is the central point for interactions between services of the cloud connector.
 */
public interface ServiceRegistry {

    /**
     * Get service by type.
     * 
     * @param type The service type.
     * @return An instance of the service which implements the service api of type <code>type</code>.
     * @throws LookupException if an implementation for service type <code>type</code> cannot be found.
     */
    <T extends TunnelConsumableService> T getService(Class<T> type);

    /**
     * Get service by type or null if not found.
     * 
     * @param type The service type.
     * @return An instance of the service which implements the service api of type <code>type</code>,
     * or null if an implementation for service type <code>type</code> cannot be found.
     */
    <T extends TunnelConsumableService> T getOptionalService(Class<T> type);

    /**
     * Register a service with the registry
     * 
     * @param type The service type.
     * @param implementation An instance of the service representation implementing the service interface
     */
    <T extends TunnelConsumableService> void registerService(Class<T> type, T implementation);
}

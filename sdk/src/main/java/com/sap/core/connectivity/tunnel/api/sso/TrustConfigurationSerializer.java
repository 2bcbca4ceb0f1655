package com.sap.core.connectivity.tunnel.api.sso;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Provides logic for persisting and retrieval of Trust Configurations
 */
public interface TrustConfigurationSerializer extends TunnelConsumableService
{
    /**
     * Loads the trust configuration from the persistence
     *
     * @param tunnelId forwarding tunnel identifier
     * @return {@link TrustConfiguration} if exists, otherwise null
     *
     * @throws TrustConfigurationException if any error occurs
     */
    TrustConfiguration load(String tunnelId) throws TrustConfigurationException;

    /**
     * Persists the trust configuration for the given forwarding tunnel
     *
     * @param tunnelId forwarding tunnel identifier
     * @param configuration the configuration to persist
     * @throws TrustConfigurationException if any error occurs
     */
    void persist(String tunnelId, TrustConfiguration configuration) throws TrustConfigurationException;

    /**
     * Deletes the trust configuration for the given forwarding tunnel
     * @param tunnelId forwarding tunnel identifier
     * @throws TrustConfigurationException if any error occurs
     */
    void delete(String tunnelId) throws TrustConfigurationException;
}

package com.sap.core.connectivity.tunnel.api.sso;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Holds the logic for accessing the configured trust
 */
public interface TrustConfigurationService extends TunnelConsumableService
{
    /**
     * Gets the trust configuration for configured for the given endpoint key
     * @param endpointKey -  forwarding tunnel endpoint key
     * @return {@link com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration} the trust configuration
     */
    TrustConfiguration getConfiguration(String endpointKey);

    /**
     * Deletes the {@link TrustConfiguration} by its id
     * @param id the id of the configuration
     * @throws TrustConfigurationException if something goes wrong
     */
    void deleteConfiguration(String id) throws TrustConfigurationException;

    /**
     * Enables the {@link TrustedEntityConfiguration} by the given id
     * @param tunnelId the forwarding tunnel identifier
     * @param id the id of the entity
     * @throws TrustConfigurationException
     */
    void enable(String tunnelId, int id) throws TrustConfigurationException;


    /**
     * Disables the {@link TrustedEntityConfiguration} by the given id
     * @param tunnelId the forwarding tunnel identifier
     * @param id the id of the entity
     * @throws TrustConfigurationException
     */
    void disable(String tunnelId, int id) throws TrustConfigurationException;

    /**
     * Synchronizes the trust configuration being persisted in storage
     * @param endpointKey forwarding tunnel endpoint key
     * @return the stored configuration 
     * @throws TrustConfigurationException
     */
    TrustConfiguration synchronize(String endpointKey) throws TrustConfigurationException;
}

package com.sap.core.connectivity.destinations.configuration;

import java.security.KeyStore;
import java.util.Map;

/**
 * This interface is used to read operation on destination and keystore configurations. The
 * operations are exposed for the non-OSGi API in com.sap.core.connectivity.api package.
 */
public interface ConfigurationProvider {
    DestinationConfiguration getDestinationConfiguration(String destinationName)
            throws DestinationConfigurationException;

    Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException;

    /**
     * configurationLevel may be null when no level restricts the lookup.
     */
    KeyStore getKeyStore(String destinationName, String keyStoreName, String keyStorePass, String configurationLevel)
            throws DestinationConfigurationException;
}

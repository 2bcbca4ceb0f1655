package com.sap.core.connectivity.apiext.impl.configuration.provider;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException;

import java.security.KeyStore;
import java.util.Map;

/**
 * Provides destination and keystore configurations
 *
 * The way the configuration will be provided is not important. The interface
 * does not care if the configuration is retrieved once and cached or is
 * fetched from a remote service per every request.
 *
 */
public interface ConfigurationProvider {

    /**
     * Retrieves a destination configuration from the configuration data source
     * based on the provided name of the destination.
     *
     * @param name
     *            Name of the destination. Cannot be null or empty.
     *
     * @return Destination configuration
     * @throws DestinationConfigurationException
     *             there was a problem retrieving the destination configuration
     *             (e.g. troubles with reading the destination configuration
     *             data source)
     */
    DestinationConfiguration getDestinationConfiguration(String name) throws DestinationConfigurationException;

    /**
     * Retrieves all destination configurations from the configuration data
     * source.
     *
     * @return Destination configurations
     * @throws DestinationConfigurationException
     *             there was a problem retrieving the destination configurations
     *             (e.g. troubles with reading the destination configuration
     *             data source)
     */
    Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException;

    /**
     * Retrieves a keystore configuration from the configuration data source.
     *
     * @param destinationName
     *            Calling destination name.
     * @param keystorePath
     *            The path of the requested keystore.
     * @param keystorePassword
     *            The password of the requested keystore.
     * @param configurationLevel
     *            The ConfigurationLevel of the requested keystore.
     *
     * @return KeyStore configuration
     * @throws DestinationConfigurationException
     *             there was a problem retrieving the keystore configuration
     *             (e.g. troubles with reading the keystore configuration data
     *             source)
     */
    KeyStore getKeyStore(String destinationName, String keystorePath, String keystorePassword, ConfigurationLevel configurationLevel)
	    throws DestinationConfigurationException;

}

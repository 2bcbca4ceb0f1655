/*
 * Exposes destination and keystore reads under this package's own types by delegating to an
 * internal ConfigurationProvider and converting its results. Each configuration result is cast to
 * DestinationConfigurationImpl, its property map is copied into a Properties object and its
 * ConfigurationLevel is turned into a string, while internal exceptions are mapped to this
 * package's exception types. The delegate comes from setConnectivityConfiguration and is cleared
 * by unsetConnectivityConfiguration, so the read methods need it to have been set first.
 */
package com.sap.core.connectivity.destinations.configuration;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.AbstractConnectivityConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationImpl;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class is used to perform read operations on destination and keystore configurations. The
 * operations are exposed for the non-OSGi API in com.sap.core.connectivity.api package.
 */
public class DestinationConfigurationProvider implements ConfigurationProvider {
    /**
     * Null until setConnectivityConfiguration runs and again after unsetConnectivityConfiguration;
     * any read in that state fails with NullPointerException.
     */
    private com.sap.core.connectivity.apiext.impl.configuration.provider.ConfigurationProvider configurationProvider;

    @Override
    public DestinationConfiguration getDestinationConfiguration(String destinationName)
            throws DestinationConfigurationException {
        try {
            // The cast assumes the delegate returns DestinationConfigurationImpl; any other
            // implementation raises ClassCastException, which the catch below does not convert.
            DestinationConfigurationImpl destinationConfiguration = (DestinationConfigurationImpl) this.configurationProvider
                    .getDestinationConfiguration(destinationName);
            return convertDestinationConfiguration(destinationConfiguration);
        } catch (com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException ex) {
            throw convertDestinationConfigurationException(ex);
        }
    }

    @Override
    public Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException {
        try {
            Map<String, com.sap.core.connectivity.api.configuration.DestinationConfiguration> destinationConfigurations = this.configurationProvider
                    .getDestinationConfigurations();

            // Keys are copied unchanged, so the result has the same names and size as the
            // delegate's map, and an empty source gives an empty map.
            Map<String, DestinationConfiguration> result = new HashMap<String, DestinationConfiguration>(
                    destinationConfigurations.size());

            for (Map.Entry<String, com.sap.core.connectivity.api.configuration.DestinationConfiguration> destinationConfigurationEntry : destinationConfigurations
                    .entrySet()) {
                DestinationConfigurationImpl destinationConfiguration = (DestinationConfigurationImpl) destinationConfigurationEntry
                        .getValue();

                result.put(destinationConfigurationEntry.getKey(),
                        convertDestinationConfiguration(destinationConfiguration));
            }

            return result;
        } catch (com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException ex) {
            throw convertDestinationConfigurationException(ex);
        }
    }

    @Override
    public KeyStore getKeyStore(String destinationName, String keyStoreName, String keyStorePass,
            String configurationLevel) throws DestinationConfigurationException {

        try {
            // A null level stays null; any other string goes through ConfigurationLevel.getValue
            // before the delegate sees it.
            return this.configurationProvider.getKeyStore(destinationName, keyStoreName, keyStorePass,
                    configurationLevel != null ? ConfigurationLevel.getValue(configurationLevel) : null);
        } catch (com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException ex) {
            throw convertDestinationConfigurationException(ex);
        }
    }

    private DestinationConfiguration convertDestinationConfiguration(
            DestinationConfigurationImpl destinationConfiguration) {

        Properties properties = convertProperties(destinationConfiguration.getAllProperties());
        String configurationLevel = convertConfigurationLevel(destinationConfiguration.getConfigurationLevel());

        return new DestinationConfiguration(properties, configurationLevel);
    }

    /**
     * A null map gives null properties rather than an empty set, which
     * DestinationConfiguration.getName tolerates. Example: {Name=orders, Type=HTTP} becomes
     * Properties holding both entries, and getName then returns orders. Properties rejects null
     * keys or values with NullPointerException.
     */
    private Properties convertProperties(Map<String, String> propertiesMap) {
        Properties properties = null;
        if (propertiesMap != null) {
            properties = new Properties();
            properties.putAll(propertiesMap);
        }

        return properties;
    }

    private String convertConfigurationLevel(ConfigurationLevel configurationLevel) {
        return configurationLevel != null ? configurationLevel.toString() : null;
    }

    private DestinationConfigurationException convertDestinationConfigurationException(
            com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException destinationConfigurationException) {
        // Only the message and cause of the internal exception are carried over, not the internal
        // exception itself; the not-available subtype is checked first so it keeps its more
        // specific type.
        if (destinationConfigurationException instanceof com.sap.core.connectivity.apiext.impl.configuration.DestinationNotAvailableException) {
            return new DestinationNotAvailableException(destinationConfigurationException.getMessage(),
                    destinationConfigurationException.getCause());
        } else {
            return new DestinationConfigurationException(destinationConfigurationException.getMessage(),
                    destinationConfigurationException.getCause());
        }
    }

    protected void setConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
        // The cast requires an AbstractConnectivityConfiguration, and only its provider is kept,
        // not the configuration object.
        this.configurationProvider = ((AbstractConnectivityConfiguration) connectivityConfiguration)
                .getConfigurationProvider();
    }

    protected void unsetConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
        // The argument is ignored; the delegate is simply cleared.
        this.configurationProvider = null;
    }
}

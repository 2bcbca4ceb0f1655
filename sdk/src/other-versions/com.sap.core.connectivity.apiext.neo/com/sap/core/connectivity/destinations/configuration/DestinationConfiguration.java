package com.sap.core.connectivity.destinations.configuration;

import java.util.Properties;

/**
 * This class contains the <code>Properties</code> and DestinationConfigurationLevel of
 * a destination configuration.
 */
public class DestinationConfiguration {
    /**
     * May be null, in which case getName also returns null.
     */
    private final Properties properties;
    private String configurationLevel;

    /**
     * This constructor is used to create <code>DestinationConfiguration</code> instances.
     *
     * @param properties the destination properties
     * @param configurationLevel the destination level from were the configuration was read
     */
    public DestinationConfiguration(final Properties properties, final String configurationLevel) {
        this.properties = properties;
        this.configurationLevel = configurationLevel;
    }

    /**
     * Returns the name of this destination configuration
     *
     * @return the destination name
     */
    public String getName() {
        Properties props = getProperties();
        return props != null ? props.getProperty("Name") : null;
    }

    /**
     * Returns the properties of this destination configuration
     *
     * @return the destination properties
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Returns the destination level were this configuration was read
     *
     * @return the destination level
     */
    public String getConfigurationLevel() {
        return configurationLevel;
    }
}

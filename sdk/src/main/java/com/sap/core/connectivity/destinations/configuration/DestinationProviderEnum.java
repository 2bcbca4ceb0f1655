package com.sap.core.connectivity.destinations.configuration;

import com.sap.core.config.runtime.api.ConfigurationService;

import java.util.HashMap;
import java.util.Map;

/**
 * List of the supported Destination Providers as they are configured for a tenant. DestinationConfiguration Level
 * defined in configurations provides information were a DestinationConfiguration is stored, therefore the
 * DestinationConfigurationLevel for filesystem is "FileSystem".
 */
public enum DestinationProviderEnum {

    FILESYSTEM("FileSystem"),
    SUBSCRIPTION("Subscription"),
    /**
     * The string value of TENANT is "Account", not "Tenant".
     */
    TENANT("Account"),
    APPLICATION("Application");

    private final String value;

    DestinationProviderEnum(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Lookup table used by getValue.
     */
    private static final Map<String, DestinationProviderEnum> stringToEnum = new HashMap<String, DestinationProviderEnum>();
    static {
        for (DestinationProviderEnum provider : values()) {
            stringToEnum.put(provider.toString(), provider);
        }
    }

    /**
     * Returns the {@link DestinationProviderEnum} object for the specific value.
     *
     * @param value the string value of the provider
     * @return the matched {@link DestinationProviderEnum}
     */
    public static DestinationProviderEnum getValue(String value) {

        if (value == null) {
            throw new IllegalArgumentException("Value must not be null.");
        }

        if (stringToEnum.containsKey(value)) {
            return stringToEnum.get(value);
        }

        throw new IllegalArgumentException(String.format("DestinationProvider with value %s is not found.", value));
    }

    /**
     * Returns the Configuration Location of a decoded DestinationProviderEnum.
     *
     * @return the matched {@link ConfigurationService.ConfigurationLocation}
     */
    public ConfigurationService.ConfigurationLocation calculateConfigurationLocation() {

        ConfigurationService.ConfigurationLocation location = null;
        if (this.equals(TENANT)) {
            location = ConfigurationService.ConfigurationLocation.TENANT;
        } else {
            location = ConfigurationService.ConfigurationLocation.getValue(toString());
        }

        return location;
    }

    /**
     * Returns the {@link DestinationProviderEnum} object for matching a keystore with a destination configuration
     * level.
     */
    public static DestinationProviderEnum getValueForKeystore(String configurationLevel) {
        if (configurationLevel.equals(APPLICATION.toString())) {
            return APPLICATION;
        }
        if (configurationLevel.equals(SUBSCRIPTION.toString())) {
            return SUBSCRIPTION;
        }
        if (configurationLevel.equals(TENANT.toString())) {
            return TENANT;
        }
        if (configurationLevel.equals(FILESYSTEM.toString())) {
            return FILESYSTEM;
        }

        throw new IllegalArgumentException(String.format("DestinationProvider with value %s is not found.",
                configurationLevel));

    }
}

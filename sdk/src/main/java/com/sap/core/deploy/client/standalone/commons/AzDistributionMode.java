/*
 * Maps each availability-zone distribution mode to its configuration string and resolves a string
 * back to its mode through a lookup table.
 */
package com.sap.core.deploy.client.standalone.commons;

import java.util.HashMap;
import java.util.Map;

public enum AzDistributionMode {
    AZ1("1"),
    AZ2("2"),
    DISTRIBUTED("distributed");

    /**
     * Filled once by the static block below from values(), keyed by each configuration string.
     */
    private static final Map<String, AzDistributionMode> lookup = new HashMap<>();
    private String configurationValue;

    static {
        for(AzDistributionMode mode : AzDistributionMode.values()) {
            lookup.put(mode.getConfigurationValue(), mode);
        }
    }

    private AzDistributionMode(String configurationValue) {
        this.configurationValue = configurationValue;
    }

    public String getConfigurationValue() {
        return configurationValue;
    }

    public static AzDistributionMode fromConfigurationValue(String configurationValue) {
        // Matching is exact and case-sensitive, so "Distributed" or null both return null.
        return configurationValue != null ? lookup.get(configurationValue) : null;
    }
}

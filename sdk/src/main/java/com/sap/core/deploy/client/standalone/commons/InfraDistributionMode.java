/*
 * Maps each infrastructure distribution mode to its configuration string and resolves a string
 * back to its mode through a lookup table.
 */
package com.sap.core.deploy.client.standalone.commons;

import java.util.HashMap;
import java.util.Map;

public enum InfraDistributionMode {
    GMP("GMP"),
    CC("CC"),
    DISTRIBUTED("distributed");

    /**
     * Built once in the static block from values(), so adding a constant automatically makes it
     * resolvable.
     */
    private static final Map<String, InfraDistributionMode> lookup = new HashMap<>();
    private String configurationValue;

    static {
        for(InfraDistributionMode mode : InfraDistributionMode.values()) {
            lookup.put(mode.getConfigurationValue(), mode);
        }
    }

    private InfraDistributionMode(String configurationValue) {
        this.configurationValue = configurationValue;
    }

    public String getConfigurationValue() {
        return configurationValue;
    }

    public static InfraDistributionMode fromConfigurationValue(String configurationValue) {
        // Lookup is exact and case-sensitive, so "gmp" returns null, as does a null argument.
        return configurationValue != null ? lookup.get(configurationValue) : null;
    }
}

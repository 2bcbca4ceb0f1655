/*
 * Immutable key made of a configuration name, an optional configuration level and optional tenant
 * data. The equals and hashCode methods cover all three fields, so two keys built from equal parts
 * match in hash-based maps.
 */
package com.sap.core.connectivity.apiext.impl.cache;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.utils.Optional;

/**
 * A default implementation of the ConfigurationKey interface.
 */
public class ConfigurationKeyImpl implements ConfigurationKey<String> {
    private final String configurationName;
    private final Optional<ConfigurationLevel> configurationLevel;
    private final Optional<String> tenantData;

    public ConfigurationKeyImpl(String configurationName, Optional<ConfigurationLevel> configurationLevel,
                Optional<String> tenantData) {
        // Checked only when assertions are enabled; otherwise a null name is stored and handled by
        // the null branches below.
        assert (configurationName != null);
        this.configurationName = configurationName;
        this.configurationLevel = configurationLevel;
        this.tenantData = tenantData;
    }

    @Override
    public Optional<ConfigurationLevel> getConfigurationLevel() {
        return configurationLevel;
    }

    @Override
    public String getConfigurationName() {
        return configurationName;
    }

    @Override
    public Optional<String> getTenantData() {
        return tenantData;
    }

    /**
     * Combines the three field hashes with multiplier 31, with a null field contributing 0.
     * Example: if all fields are null, the result is 31*(31*(31*1+0)+0)+0 = 29791. Each field's
     * contribution is weighted by its position, so the order of the lines matters.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configurationName == null) ? 0 : configurationName.hashCode());
        result = prime * result + ((configurationLevel == null) ? 0 : configurationLevel.hashCode());
        result = prime * result + ((tenantData == null) ? 0 : tenantData.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass never equals a
        // ConfigurationKeyImpl, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConfigurationKeyImpl other = (ConfigurationKeyImpl) obj;
        // Each field is compared null-aware. Two null fields count as equal, and a null field
        // never equals a non-null one.
        if (configurationName == null) {
            if (other.configurationName != null) {
                return false;
            }
        } else if (!configurationName.equals(other.configurationName)) {
            return false;
        }
        if (configurationLevel == null) {
            if (other.configurationLevel != null) {
                return false;
            }
        } else if (!configurationLevel.equals(other.configurationLevel)) {
            return false;
        }
        if (tenantData == null) {
            if (other.tenantData != null) {
                return false;
            }
        } else if (!tenantData.equals(other.tenantData)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The output is labeled DestinationKey, and the tenant data is printed under the name
        // tenantId.
        return new StringBuilder("DestinationKey [").append("configurationName=").append(configurationName)
                    .append(", level=").append(configurationLevel).append(", tenantId=").append(tenantData).append("]")
                    .toString();
    }

}

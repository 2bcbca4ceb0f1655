package com.sap.core.connectivity.apiext.impl.cache;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.utils.Optional;

/**
 * Identifies a cached configuration: its name, and where known its level and the tenant data of
 * type TD it was read for. Used as a map key, so implementations define equals and hashCode.
 */
public interface ConfigurationKey<TD> {

	String getConfigurationName();

	Optional<ConfigurationLevel> getConfigurationLevel();

	Optional<TD> getTenantData();
}

package com.sap.core.connectivity.apiext.impl.cache;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationCache;
import com.sap.core.connectivity.apiext.impl.datasource.DataSource;

/**
 * Defines an specific cache for already configured data sources.
 */
public interface DataSourceCache extends DataSource, ConfigurationCache {}

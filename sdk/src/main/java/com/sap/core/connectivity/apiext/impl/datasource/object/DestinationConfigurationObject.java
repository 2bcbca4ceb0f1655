package com.sap.core.connectivity.apiext.impl.datasource.object;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;

import java.util.Properties;

//This interface is object with Destination configuration on some of the levels
public interface DestinationConfigurationObject extends DataSourceObject {

	/**
	 * Gets the properties
	 * 
	 * @return the properties
	 */
	public Properties getProperties();

	/**
	 * Gets the configuration level.
	 * 
	 * @return the configuration level.
	 */
	public ConfigurationLevel getConfigurationLevel();
}

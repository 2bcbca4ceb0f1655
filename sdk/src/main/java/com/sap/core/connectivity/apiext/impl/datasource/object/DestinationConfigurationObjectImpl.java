/*
 * Holds a Properties set together with the ConfigurationLevel it belongs to. Both are stored
 * exactly as passed, with no copy and no null check, so getProperties returns the caller's own
 * Properties object and any later change to it shows through.
 */
package com.sap.core.connectivity.apiext.impl.datasource.object;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;

import java.util.Properties;

//This class is object with Destination configuration on some of the levels
public class DestinationConfigurationObjectImpl implements DestinationConfigurationObject {

	private final Properties properties;
	private final ConfigurationLevel configurationLevel;
	
	public DestinationConfigurationObjectImpl(final Properties properties, final ConfigurationLevel configurationLevel) {
		this.properties = properties;
		this.configurationLevel = configurationLevel;
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public ConfigurationLevel getConfigurationLevel() {
		return configurationLevel;
	}	

}

package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration implementation used in connectivity services on developer edition
 */
public abstract class AbstractDestinationConfiguration implements DestinationConfiguration {

	private static final String PROTOCOL_HTTPS = "https:";
	protected final Map<String, String> propertiesMap = new HashMap<String, String>();
	protected final String configurationLevel;

	/**
	 * Creates Destination Configuration.
	 * 
	 * @param destinationProperties
	 *            the properties of the destination from local configuration service
	 * @param configurationLevel
	 *            the level of the configuration i.e. account, subscriber or tenant
	 */
	public AbstractDestinationConfiguration(Properties destinationProperties, String configurationLevel) {
		if (destinationProperties == null) {
			throw new IllegalArgumentException("destinationProperties can not be null");
		}

		// Copies only entries whose key and value are both strings. Keys from the defaults chain
		// are included and resolved, so defaults end up in the map.
		for (String key : destinationProperties.stringPropertyNames()) {
			this.propertiesMap.put(key, destinationProperties.getProperty(key));
		}

		this.configurationLevel = configurationLevel;
	}

	/***
	 * {@inheritDoc}
	 */
	@Override
	public String getProperty(String key) {
		return this.propertiesMap.get(key);
	}

	/**
	 * Returns an unmodifiable view of all destination properties.
	 * 
	 * @return the destination properties
	 */
	public Map<String, String> getAllProperties() {
		return Collections.unmodifiableMap(this.propertiesMap);
	}

	/**
	 * Returns whether provided destination config is secure.
	 * 
	 * @return true if the configuration is https
	 */
	protected boolean isSecure() {
		String destinationUrl = getProperty("URL");

		// A missing URL counts as not secure.
		return destinationUrl != null && destinationUrl.startsWith(PROTOCOL_HTTPS);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.propertiesMap == null) ? 0 : this.propertiesMap.hashCode());
		result = prime * result + ((this.configurationLevel == null) ? 0 : this.configurationLevel.hashCode());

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
		// Needs an exact class match, so two different anonymous subclasses with the same
		// properties and level are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractDestinationConfiguration other = (AbstractDestinationConfiguration) obj;
		if (!this.propertiesMap.equals(other.propertiesMap)) {
			return false;
		}

		if (this.configurationLevel == null) {
			if (other.configurationLevel != null) {
				return false;
			}
		} else if (!this.configurationLevel.equals(other.configurationLevel)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows only the Name property and the level, not the other property values.
		return String.format("DestinationConfiguration name: %s Configuration Level: %s", this.propertiesMap.get("Name"),
				this.configurationLevel);
	}
}

package com.sap.core.connectivity.destinations.configuration;

import com.sap.core.connectivity.destinations.validation.DestinationValidation.DestinationType;

import java.util.Properties;

import org.apache.http.HttpHost;

/**
 * 
 * Destination configuration object with different keys to access configuration properties.
 * 
 */
public class DestinationConfiguration {

	/**
	 * Kept as passed, not copied, so later changes to this Properties object show through getName
	 * and getProperties.
	 */
	private final Properties properties;
	private HttpHost proxyHost;
	/**
	 * Null until setType is called. The configuration provider sets it only after the properties
	 * pass validation.
	 */
	private DestinationType type;
	private String configurationLevel;

	/**
	 * Initializes Destination Configuration with Destination properties.
	 * 
	 * @param properties
	 *            - destination configuration properties
	 */
	public DestinationConfiguration(Properties properties, final String configurationLevel) {
		this.properties = properties;
		this.configurationLevel = configurationLevel;
	}

	/**
	 * @return Name property of the destination
	 */
	public String getName() {
		Properties properties = getProperties();
		// Null when there are no properties or no Name entry.
		return properties != null ? properties.getProperty(DestinationConfigurationKeys.DESTINATION_NAME) : null;
	}

	public void setType(DestinationType type) {
		this.type = type;
	}

	/**
	 * Gets destination type
	 * 
	 * @return destination type
	 */
	public DestinationType getType() {
		return type;
	}

	/**
	 * @return Properties of destination
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @return HttpHost - proxy server to use for this destination.
	 */
	public HttpHost getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(HttpHost proxyHost) {
		this.proxyHost = proxyHost;
	}
	/**
	 * Returns the configuration level.
	 */
	public String getConfigurationLevel() {
		return this.configurationLevel;
	}
}

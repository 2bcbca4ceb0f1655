package com.sap.core.connectivity.apiext.internal.api.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.util.Map;

/**
 * Lookup source for destination configurations: getConfigurations returns every configuration
 * under one destination name, keyed by configuration name, while get resolves a single
 * configuration from HTML5DestinationMetadata.
 */
public interface HTML5Configuration {
	
	/**
	 * Fetches all configurations with the specified name from the configuration source.
	 * 
	 * @param destinationName
	 *            The logical name of the destination used to look up the destination configuration.
	 * @return A map where the keys are the configuration names and the values are the destination configurations.
	 */
	Map<String, DestinationConfiguration> getConfigurations(String destinationName);

	/**
	 * Fetches a configuration based on the specified {@code HTML5DestinationMetadata} from the configuration source.
	 * 
	 * @param destinationMetadata
	 *            The metadata used to look up the destination configuration.
	 * @return the destination configuration.
	 */
	DestinationConfiguration get(HTML5DestinationMetadata destinationMetadata);

}

package com.sap.core.connectivity.destinations.internal.api;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

/**
 * Provides destination configuration
 * 
 */
public interface ConfigurationProvider {

	/**
	 * @param name name of the requested destination
	 * @return {@link DestinationConfiguration} for the destination name or null if cannot be found
	 */
	public DestinationConfiguration getDestinationConfiguration(String name);

}

package com.sap.core.connectivity.destinations;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;
import com.sap.core.connectivity.destinations.validation.DestinationValidation.DestinationType;

/**
 * 
 * Defines the contract every DestinationProvider should implement
 * 
 */
public interface DestinationProvider {

	/**
	 * provides destination
	 */
	<T extends Destination> T provideDestination(String destinationName) throws DestinationNotFoundException;

	/**
	 * get destination type
	 * 
	 * @return destination type
	 */
	DestinationType getDestinationType();

	/**
	 * sets destination configuration provider
	 * 
	 * @param configurationProvider
	 */
	void setConfigurationProvider(ConfigurationProvider configurationProvider);

	/**
	 * gets destination configuration provider
	 * 
	 * @return destination configuration provider
	 */
	ConfigurationProvider getConfigurationProvider();
}

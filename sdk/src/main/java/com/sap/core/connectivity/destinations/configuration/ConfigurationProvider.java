package com.sap.core.connectivity.destinations.configuration;

import java.security.KeyStore;
import java.util.Map;

/**
 * Interface for interacting with the destination configuration
 * 
 *
 */
public interface ConfigurationProvider {

	/**
	 * Returns the configuration for one destination name, or throws
	 * DestinationConfigurationException when it cannot be read.
	 */
	DestinationConfiguration getDestinationConfiguration(String destinationName) throws DestinationConfigurationException;
	
	/**
	 * get all the configured destinations
	 * 
	 * @return filters all invalid destinations and returns the rest <br>
	 *         Map.Entry<String,DestinationConfiguration> - &lt;DESTINATION_NAME&gt;, destination configuration
	 * @throws DestinationConfigurationException
	 */
	Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException;
	
	/**
	 * Loads the key store at filePath for the named destination; configurationLevel selects where
	 * the file is read from.
	 */
	KeyStore getKeyStore(String destinationName, String filePath, String password, String configurationLevel) throws DestinationConfigurationException;
	
	/**
	 * validates the configuration name
	 * @param name the name of the destination configuration 
	 */
	void validateConfigurationName(String name);
}

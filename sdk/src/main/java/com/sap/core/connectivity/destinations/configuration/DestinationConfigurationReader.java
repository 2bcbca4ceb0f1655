package com.sap.core.connectivity.destinations.configuration;

import java.io.InputStream;
import java.util.Map;

/**
 * Interface for reading destination configuration from a specific source
 * 
 *
 */
public interface DestinationConfigurationReader {
	
	/**
	 * Reads Destination Configuration from a specific source
	 * 
	 * @param name destination name
	 * @return Destination configuration
	 * @throws DestinationConfigurationException
	 */
	DestinationConfiguration readDestinationConfiguration(String name) throws DestinationConfigurationException;
	
	/**
	 * Reads  all destination configurations 
	 * 
	 * @return a map of destination configurations where each key of the map is the destination name
	 * @throws DestinationConfigurationException
	 */
	Map<String,DestinationConfiguration> readDestinationConfigurations() throws DestinationConfigurationException;
	
	/**
	 * Reads KeyStore content from a specific source
	 * @param filePath the file on the file system containing the keystore
	 * @param configurationLevel the configuration level the key store should be read from 
	 * @return KeyStore content as InputStream
	 * @throws DestinationConfigurationException
	 */
	InputStream readKeyStoreInputStream(final String filePath, final String configurationLevel) throws DestinationConfigurationException;
}

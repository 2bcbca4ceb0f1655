package com.sap.core.connectivity.destinations.configuration;

/**
 * Interface for providing the way to clear the cache
 * 
 *
 */
public interface ConfigurationCache {

	/**
	 * clears the cache
	 */
	void clearCache();
}

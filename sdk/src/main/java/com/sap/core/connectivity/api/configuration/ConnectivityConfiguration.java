package com.sap.core.connectivity.api.configuration;

import java.util.Map;

/**
 * Reads destination configurations of the application and of accounts.
 */
public interface ConnectivityConfiguration {

	/**
	 * @return the destination configuration with this name, or null when there is none
	 */
	DestinationConfiguration getConfiguration(String name);

	/**
	 * @return the account's destination configuration with this name, or null when there is none
	 * @throws NotAuthorizedException
	 *             when the account may not be read
	 */
	DestinationConfiguration getConfiguration(String account, String name);

	/**
	 * @return the account's destination configurations by name
	 * @throws NotAuthorizedException
	 *             when the account may not be read
	 */
	Map<String, DestinationConfiguration> getConfigurations(String account);

	/**
	 * Drops cached configurations, so the next call reads them again.
	 */
	void clearCache();
}

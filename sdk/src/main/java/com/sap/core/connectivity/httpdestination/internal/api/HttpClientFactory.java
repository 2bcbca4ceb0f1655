package com.sap.core.connectivity.httpdestination.internal.api;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.http.HttpDestinationClient;

/**
 * HTTP Client creation
 *
 */
public interface HttpClientFactory {

	/**
	 * @param destinationConfiguration destination configuration
	 * @return HTTP client
	 * @throws InvalidDestinationConfigurationException thrown when the destination configuration is invalid
	 */
	public HttpDestinationClient create(DestinationConfiguration destinationConfiguration)
			throws InvalidDestinationConfigurationException;

}

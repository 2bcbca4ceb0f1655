/*
 * Declares a factory contract that builds an Apache HttpClient from a destination configuration.
 */
package com.sap.core.connectivity.httpdestination.internal.api;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import org.apache.http.client.HttpClient;

public interface HttpClientFactory {

	/**
	 * An unusable configuration is reported through the checked
	 * InvalidDestinationConfigurationException.
	 */
	public HttpClient create(DestinationConfiguration configuration) throws InvalidDestinationConfigurationException;
	
}

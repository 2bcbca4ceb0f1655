/*
 * Factory for the configuration service of a basic-auth client. Each call builds a new REST-based
 * service around the given client and can fail with URISyntaxException.
 */
package com.sap.core.configuration.client.api;

import com.sap.core.configuration.client.impl.BasicAuthenticationRESTCloudConfigurationService;

import java.net.URISyntaxException;

public class ConfigurationServiceProvider {

	public static IConfigurationService getConfigurationServiceForBasicAuthClient(BasicAuthCloudClient cloudClient) throws URISyntaxException {
		return new BasicAuthenticationRESTCloudConfigurationService(cloudClient);
	}

}

/*
 * Looks up destination configurations: one resolved from HTML5 destination metadata, or all of a
 * provider account's configurations keyed by string.
 */
package com.sap.core.connectivity.apiext.internal.api.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.util.Map;

public interface HTML5Configuration {
	
	HTML5DestinationConfiguration get(HTML5DestinationMetadata destinationMetadata);
	
	Map<String, DestinationConfiguration> getConfigurations(String providerAccountId);
	
}

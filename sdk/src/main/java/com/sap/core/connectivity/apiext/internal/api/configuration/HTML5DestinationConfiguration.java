/*
 * Destination configuration that also reports the level it was resolved at: application,
 * subscription, tenant or file system.
 */
package com.sap.core.connectivity.apiext.internal.api.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

public interface HTML5DestinationConfiguration extends DestinationConfiguration {

	ResolutionType getResolutionType();
	
	enum ResolutionType {
		APPLICATION, SUBSCRIPTION, TENANT, FILESYSTEM
	};
}

package com.sap.core.connectivity.destinations;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;

/**
 * Default implementation of a {@link ConfigurationProvider}, using a {@link ConnectivityConfiguration} as a wrapper to retrieve configuration
 * values.
 * 
 */
public class DefaultConfigurationProvider implements ConfigurationProvider {

	/**
	 * The single source for every lookup, fixed at construction.
	 */
	private final ConnectivityConfiguration connectivityConfiguration;

	/**
	 * @param connectivityConfiguration a {@link ConnectivityConfiguration} from which configuration values are retrieved
	 */
	public DefaultConfigurationProvider(ConnectivityConfiguration connectivityConfiguration) {
		this.connectivityConfiguration = connectivityConfiguration;
	}

	@Override
	public DestinationConfiguration getDestinationConfiguration(String name) {
		// The wrapped result is returned unchanged. A null is reported by
		// AbstractDestinationFactory as a destination that is not found.
		return connectivityConfiguration.getConfiguration(name);
	}

}

package com.sap.core.connectivity.destinations.internal.api;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

/**
 * Interface used to create instances of {@link Destination}
 * 
 */
public interface DestinationProvider {

	/**
	 * @return the type of the destinations that this provider can construct
	 */
	public String getDestinationType();

	/**
	 * Creates a {@link Destination} based on the provided destination configuration. A {@link ConfigurationProvider} for resolving property
	 * placeholders in the {@link DestinationConfiguration} is also passed as a parameter.
	 * 
	 * @param destinationConfiguration a {@link DestinationConfiguration} from which the destination is to be created
	 * @param configurationProvider a {@link ConfigurationProvider} used to resolve all property placeholders contained in values of the
	 * {@link DestinationConfiguration}
	 * @return a {@link Destination} instance
	 */
	public <T extends Destination> T provideDestination(DestinationConfiguration destinationConfiguration,
			ConfigurationProvider configurationProvider);

}

/*
 * Resolves a destination by name into a ready-to-use Destination: the configuration provider
 * supplies the configuration, and its type selects how it is handled. Only the HTTP type is
 * served, by delegating to the provider registered under HTTP in the given map. Every other type
 * ends in a DestinationNotFoundException, as does a failed configuration lookup.
 */
package com.sap.core.connectivity.destinations;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;
import com.sap.core.connectivity.destinations.configuration.DestinationConfiguration;
import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationException;
import com.sap.core.connectivity.destinations.validation.DestinationValidation.DestinationType;

import java.util.Map;

/**
 * 
 * Prepares final Destination to be consumed by Users
 * 
 * 
 * 
 */
public abstract class DestinationFactory implements com.sap.core.connectivity.api.DestinationFactory {

	/**
	 * Gets and prepares destination for use by its destination name.
	 * 
	 * @param destinationName
	 *            destination name
	 * @param destinationConfigurationProvider
	 *            the provider for destination configurations
	 * @param destinationProviders
	 *            the providers for destinations
	 * @return Destination
	 * @throws DestinationNotFoundException
	 *             if destination not found
	 */
	public <T extends Destination> T getDestination(String destinationName,
			ConfigurationProvider destinationConfigurationProvider,
			Map<DestinationType, DestinationProvider> destinationProviders) throws DestinationNotFoundException {
		DestinationConfiguration destinationConfiguration;
		try {
			// Lookup failures are rethrown as the checked DestinationNotFoundException with the
			// original message and cause, so callers handle a single exception type.
			destinationConfiguration = destinationConfigurationProvider
					.getDestinationConfiguration(destinationName);
		} catch (DestinationConfigurationException e) {
			throw new DestinationNotFoundException(e.getMessage(), e);
		}

		// The type is whatever the provider set on the configuration, for example after
		// DestinationConfigurationProvider validated it.
		switch (destinationConfiguration.getType()) {
		case HTTP:
			// The map must hold a provider under HTTP, and only the destination name is passed on,
			// not the configuration just read.
			DestinationProvider destinationProvider = destinationProviders.get(DestinationType.HTTP);
			return destinationProvider.provideDestination(destinationName);
		case MAIL:
			throw new DestinationNotFoundException("Destination provider for destination type " + DestinationType.MAIL + " is not supported via this interface. Please check the Mail Service documentation.");
		case RFC:
			throw new DestinationNotFoundException("Destination provider for destination type " + DestinationType.RFC + " is not supported.");
		default:
			throw new DestinationNotFoundException("Destination provider for destination type "
					+ destinationConfiguration.getType() + " is not supported.");
		}
	}
}

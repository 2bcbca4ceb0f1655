package com.sap.core.connectivity.destinations;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationFactory;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationKeys;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.DestinationProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Abstract factory class which manages DestinationProvider registrations.
 * Implements logic for finding specific DestinationProvider by given destination type.
 * 
 */
public abstract class AbstractDestinationFactory implements DestinationFactory {

	/**
	 * Keys are destination types upper-cased, so lookups ignore case. The map is concurrent
	 * because destination lookups may fill it from several threads at once.
	 */
	private final Map<String, DestinationProvider> destinationProviders = new ConcurrentHashMap<String, DestinationProvider>();

	private ServiceTracker<DestinationProvider, ServiceReference<DestinationProvider>> destinationProviderServiceTracker;

	private volatile int destinationProvidersTrackingCount = -1;

	private ConfigurationProvider configurationProvider;

	@Override
	public <T extends Destination> T getDestination(String destinationName) throws DestinationNotFoundException {
		// Uses the configuration provider bound through setConfigurationProvider.
		return getDestination(destinationName, configurationProvider);
	}

	/**
	 * Returns the {@link Destination} corresponding to the provided destination name, using the passed configuration provider to obtain the configuration.
	 * This method is useful when you have access to custom {@link ConfigurationProvider} and
	 * want to get a {@link Destination} corresponding to a given destination name by using that configuration provider.
	 * 
	 * @param destinationName the name of the searched destination
	 * @param configurationProvider a {@link ConfigurationProvider} from which the destination configuration is obtained
	 * @return a {@link Destination} corresponding to the given destination name and configuration
	 * @throws DestinationNotFoundException if a destination for such a name is not found or a destination provider for
	 * the configured destination type is not found.
	 */
	protected <T extends Destination> T getDestination(String destinationName, ConfigurationProvider configurationProvider)
			throws DestinationNotFoundException {
		// A null result means the name is unknown, as the ConfigurationProvider contract allows.
		DestinationConfiguration destinationConfiguration = configurationProvider.getDestinationConfiguration(destinationName);
		if (destinationConfiguration == null) {
			throw new DestinationNotFoundException("Destination with name " + destinationName + " is not found");
		}
		String destinationType = destinationConfiguration.getProperty(ConfigurationKeys.DESTINATION_TYPE);

		// A missing Type property gives a null type and therefore the "not supported" exception
		// below. Example: "http" and "HTTP" both match a provider whose type is "Http".
		DestinationProvider destinationProvider = getDestinationProvider(destinationType);
		if (destinationProvider == null) {
			throw new DestinationNotFoundException("Destination provider for destination type " + destinationType + " is not supported");
		}

		// The same configuration provider is passed on so the provider resolves placeholders from
		// the source the configuration came from.
		return destinationProvider.provideDestination(destinationConfiguration, configurationProvider);
	}

	/**
	 * Returns {@link DestinationProvider} for given destination type
	 * 
	 * @param destinationType as string value
	 * @return a {@link DestinationProvider} or <code>null</code> when such was not found for the given destination type
	 */
	protected final DestinationProvider getDestinationProvider(String destinationType) {
		if (destinationType != null) {
			Map<String, DestinationProvider> destinationProviders = getDestinationProviders();
			// Upper-casing here must match the keys written in getDestinationProviders. Both use
			// the default locale.
			return destinationProviders.get(destinationType.toUpperCase());
		}
		return null;
	}

	/**
	 * The cache is rebuilt lazily, whenever the tracker reports a change in the tracked providers.
	 * Example: an unregistered provider is dropped and a new one is added on the next lookup.
	 */
	private Map<String, DestinationProvider> getDestinationProviders() {
		int trackingCount = destinationProviderServiceTracker.getTrackingCount();
		if (trackingCount == destinationProvidersTrackingCount) {
			return destinationProviders;
		}
		ServiceReference<?>[] destinationProviderServiceReferences = destinationProviderServiceTracker.getServiceReferences();
		Map<String, DestinationProvider> currentProviders = new HashMap<String, DestinationProvider>();
		// put overwrites an existing key, so a repeated refresh never duplicates an entry. If two
		// providers share a type, the one later in the reference array wins.
		// the tracker returns null when no provider is currently tracked
		if (destinationProviderServiceReferences != null) {
			for (ServiceReference<?> serviceReference : destinationProviderServiceReferences) {
				@SuppressWarnings("unchecked")
				DestinationProvider destinationProvider = (DestinationProvider) destinationProviderServiceTracker
						.getService((ServiceReference<DestinationProvider>) serviceReference);
				String destinationProviderType = destinationProvider.getDestinationType();
				// Providers with a null or empty type are never cached and so can never be found.
				if (destinationProviderType != null && !destinationProviderType.isEmpty()) {
					currentProviders.put(destinationProviderType.toUpperCase(), destinationProvider);
				}
			}
		}
		destinationProviders.keySet().retainAll(currentProviders.keySet());
		destinationProviders.putAll(currentProviders);
		destinationProvidersTrackingCount = trackingCount;
		return destinationProviders;
	}

	/**
	 * Called when the component is activated. It registers a service tracker when activating to track DestinationProvider service instances
	 * 
	 * @param componentContext a {@link ComponentContext}
	 */
	protected void activate(ComponentContext componentContext) {
		// With a null customizer the tracker holds the provider service objects themselves. This
		// must run before any lookup, because getDestinationProviders dereferences the tracker.
		destinationProviderServiceTracker = new ServiceTracker<DestinationProvider, ServiceReference<DestinationProvider>>(
				componentContext.getBundleContext(), DestinationProvider.class, null);
		// Opening picks up providers already registered as well as later ones.
		destinationProvidersTrackingCount = -1;
		destinationProviderServiceTracker.open();
	}

	/**
	 * Called when the component is deactivated. It closes the service tracker used to track DestinationProvider service
	 * instances
	 * 
	 * @param componentContext a {@link ComponentContext}
	 */
	protected void deactivate(ComponentContext componentContext) {
		// Guards against deactivation without a prior activation.
		if (destinationProviderServiceTracker != null) {
			destinationProviderServiceTracker.close();
		}
	}

	/**
	 * Sets the {@link ConfigurationProvider} to be used when providing {@link Destination} instances
	 * 
	 * @param configurationProvider the configuration provider
	 */
	protected void setConfigurationProvider(ConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}

	/**
	 * Removes the {@link ConfigurationProvider}, effectively unsetting the {@link ConfigurationProvider} given as a parameter
	 * 
	 * @param configurationProvider the configuration provider
	 */
	protected void unsetConfigurationProvider(ConfigurationProvider configurationProvider) {
		// Clears the provider whichever instance is passed in.
		this.configurationProvider = null;
	}

	/**
	 * @return the current configuration provider
	 */
	protected ConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

}

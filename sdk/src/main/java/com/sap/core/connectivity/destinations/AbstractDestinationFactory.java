package com.sap.core.connectivity.destinations;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.api.DestinationFactory;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.api.http.HttpDestinationClient;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationKeys;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.DestinationProvider;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.core.connectivity.httpdestination.internal.api.HttpClientFactory;
import com.sap.core.connectivity.httpdestination.internal.api.InvalidDestinationConfigurationException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This abstract class has a common logic needed by all implemented DestinationFactory classes.
 */
public abstract class AbstractDestinationFactory implements DestinationFactory, HttpClientFactory {

	/**
	 * Object used to access runtime information (f.ex. Java or OSGi)
	 */
	protected static final RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();

	/**
	 * Holds a collection of all {@link DestinationProvider}s that are available in the current runtime environment. 
	 * Characteristic for Java runtime environment is the fact that {@link DestinationProvider}s are populated when getDestinationProviders() is called for the first time.
	 * In OSGi environment providers are added when they bind to this service.
	 */
	private final Map<String, DestinationProvider> destinationProviders = new ConcurrentHashMap<String, DestinationProvider>();

	/**
	 * Provides the destination configurations. It is set externally in OSGi and initialized lazily otherwise,
	 * so it can be null until then.
	 */
	private ConfigurationProvider configurationProvider;

	/**
	 * Creates an {@link HttpDestinationClient} based on destination configuration.
	 * 
	 * @param destinationConfiguration
	 *            The destination configuration
	 * @return HttpDestinationClient
	 * @throws InvalidDestinationConfigurationException
	 *             If the destinationConfiguration doesn't represent a valid HTTP destination.
	 */
	@Override
	public HttpDestinationClient create(DestinationConfiguration destinationConfiguration) throws InvalidDestinationConfigurationException {
		if (destinationConfiguration == null) {
			throw new InvalidDestinationConfigurationException("Destination configuration cannot be null");
		}
		
		// This provider answers only for the given configuration's own name. Any other name, or
		// null, throws IllegalStateException, which the catch blocks below do not wrap.
		ConfigurationProvider configurationProvider = new ConfigurationProvider() {
				@Override
				public DestinationConfiguration getDestinationConfiguration(String name) {
					DestinationConfiguration result = null;
					
					String destinationName = destinationConfiguration.getProperty(ConfigurationKeys.DESTINATION_NAME);
					// The name match is case-sensitive.
					if (name != null && name.equals(destinationName)) {
						result = destinationConfiguration;
					} else {
						throw new IllegalStateException("Unexpected call to get destination with name " + name);
					}

					return result;
				}
			};
		
		try {
			Destination destination = provideDestination(destinationConfiguration, configurationProvider);
			if (destination instanceof HttpDestination) {
				return ((HttpDestination) destination).createHttpClient();
			} else {
				// Only destinations whose provider returns an HttpDestination can produce a
				// client. Other types are rejected, and the message reports the Type property.
				throw new InvalidDestinationConfigurationException(String.format("Invalid destination type %s, only HTTP is supported", destinationConfiguration.getProperty(ConfigurationKeys.DESTINATION_TYPE)));
			}
		} catch (DestinationException ex) {
			throw new InvalidDestinationConfigurationException("Cannot create http client due to a configuration issue", ex);
		} catch (IllegalArgumentException ex) {
			throw new InvalidDestinationConfigurationException("Cannot create http client due to a configuration issue", ex);
		}

	}

	@Override
	public <T extends Destination> T getDestination(String name) throws DestinationNotFoundException {
		// Throws IllegalStateException when no configuration provider can be obtained.
		return getDestination(name, getConfigurationProvider());
	}
	
	/**
	 * Builds a fully usable {@link Destination} object (e.g. {@link HttpDestination}) based on a destination configuration.
	 * 
	 * @param name
	 *            Name of the destination to be retrieved.
	 * @param configurationProvider
	 *            {@link ConfigurationProvider} used to retrieve {@link DestinationConfiguration}.
	 * @return A new initialized {@link Destination} instance.
	 * @throws DestinationNotFoundException
	 *             Thrown when either retrieving the configuration for the given
	 *             <code>name</code> or finding an adequate
	 *             {@link DestinationProvider} fails.
	 */
	protected <T extends Destination> T getDestination(String name, ConfigurationProvider configurationProvider) throws DestinationNotFoundException {
		DestinationConfiguration configuration = configurationProvider.getDestinationConfiguration(name);
				
		// A provider returning null for an unknown name becomes DestinationNotFoundException.
		if (configuration == null) {
			throw new DestinationNotFoundException("Destination with name " + name + " is not found");

		}
		return provideDestination(configuration, configurationProvider);
	}
	
	/**
	 * Get the destination for the destination configuration using the corresponding provider
	 */
	@SuppressWarnings( { "unchecked" })
	protected <T extends Destination> T provideDestination(DestinationConfiguration destinationConfiguration, ConfigurationProvider configurationProvider) throws DestinationProviderNotFoundException {
		String type = destinationConfiguration.getProperty(ConfigurationKeys.DESTINATION_TYPE);
		
		// A missing Type property yields no provider, so a null type ends in
		// DestinationProviderNotFoundException.
		DestinationProvider provider = getDestinationProvider(type);
		if (provider != null) {
			// Unchecked cast: a caller expecting the wrong destination subtype gets a
			// ClassCastException at its own assignment, not here.
			return (T) provider.provideDestination(destinationConfiguration, configurationProvider);
		} else {
			throw new DestinationProviderNotFoundException("Destination provider for destination type " + type + " is not supported");
		}
	}
	
	/**
	 * Add a new destination provider to this factory
	 * 
	 * @param provider
	 *            The destination provider
	 */
	protected void addDestinationProvider(DestinationProvider provider) {
		String type = provider.getDestinationType();
		// Providers without a type are ignored. Keys are upper-cased, so a later provider with the
		// same type replaces the earlier one, for example "http" and "HTTP".
		if (type != null && !type.isEmpty()) {
			this.destinationProviders.put(type.toUpperCase(), provider);
		}
	}
	
	/**
	 * Remove a destination provider from this factory
	 * 
	 * @param provider
	 *            The destination provider
	 */
	protected void removeDestinationProvider(DestinationProvider provider) {
		String type = provider.getDestinationType();
		if (type != null && !type.isEmpty()) {
			// Removes whatever provider is registered under this type, even if it is a different
			// instance than the one passed.
			this.destinationProviders.remove(type.toUpperCase());
		}
	}
	
	/**
	 * Get the destination provider for a destination type
	 * 
	 * @param type
	 *            The destination type
	 * @return The destination provider
	 */
	protected DestinationProvider getDestinationProvider(String type) {
		DestinationProvider destProvider = null;
		if (type != null) {
			final Map<String, DestinationProvider> providers = getDestinationProviders();
			// Upper-cased to match the keys stored by addDestinationProvider, which makes the type
			// lookup case-insensitive.
			destProvider = providers.get(type.toUpperCase());
		}

		return destProvider;
	}
	
	private Map<String, DestinationProvider> getDestinationProviders() {
		// load DestinationProvider services if currently running under JavaEE - in OSGi runtime env DestinationProviders will bind to destinationProviders field automatically

		if (destinationProviders.isEmpty() && !RUNTIME_UTIL.isOsgiRuntime()) {
			List<DestinationProvider> destinationProviders = RUNTIME_UTIL.loadJavaServices(DestinationProvider.class);
			for (DestinationProvider provider : destinationProviders) {
				addDestinationProvider(provider);
			}
		}
		// Returns the field, not the local list of the same name.
		return destinationProviders;
	}
	
	/**
	 * This method works like a field accessor.
	 * The configuration provider is set externally when running in OSGi.
	 * In case running in JavaEE, it is initialized lazily through {@link AbstractDestinationFactory#setConnectivityConfiguration(ConnectivityConfiguration)}
	 */
	protected void setConfigurationProvider(ConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}

	/**
	 * This method works like a field accessor.
	 */
	protected void unsetConfigurationProvider(ConfigurationProvider configurationProvider) {
		// The argument is ignored, and the provider is cleared whichever one is passed.
		this.configurationProvider = null;
	}

	/**
	 * Lazy initialized field accessor.
	 */
	protected ConfigurationProvider getConfigurationProvider() {
		// Outside OSGi the provider is loaded on first use. The subclass must set it from the
		// loaded configuration, or the check below throws.
		if (this.configurationProvider == null && !RUNTIME_UTIL.isOsgiRuntime()) {
			final ConnectivityConfiguration connectivityConfiguration = RUNTIME_UTIL.loadJavaService(ConnectivityConfiguration.class, true);
			if (connectivityConfiguration != null) {
				this.setConnectivityConfiguration(connectivityConfiguration);
			}
		}
		// In OSGi this stays null until a provider is bound.
		if (this.configurationProvider == null) {
			throw new IllegalStateException("Missing ConfigurationProvider service");
		}
		return this.configurationProvider;
	}

	/**
	 * Method is used to set {@link ConnectivityConfiguration} service. Has to be implemented by a concrete destination factory.
	 */
	protected abstract void setConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration);
}

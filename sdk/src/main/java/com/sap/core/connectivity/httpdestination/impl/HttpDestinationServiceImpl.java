/*
 * Serves destinations by name under three interfaces, and every one of the name-based lookups ends
 * in the deprecated getDestination(name, isLocalDestinationOnly). That method builds an
 * HttpDestinationInfoDelegate from the name, the info provider and the current configuration
 * provider, and reads the destination info from it. It then wraps the delegate in an
 * HttpDestinationImpl, adding the on-premise client factory when the info describes an on-premise
 * destination. The constructor registers validations per destination type in a static factory. The
 * configuration provider is wired in afterwards through its setter and is read at each lookup.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.destinations.DestinationProvider;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;
import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationException;
import com.sap.core.connectivity.destinations.validation.DestinationValidation;
import com.sap.core.connectivity.destinations.validation.DestinationValidationFactory;
import com.sap.core.connectivity.httpdestination.common.EmptyDestinationValidation;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfoUtils;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationService;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationValidation;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseHttpClientFactory;
import com.sap.js.statistics.api.providers.PassportProvider;
import com.sap.security.destinations.ConfigurationException;
import com.sap.security.destinations.Destination;
import com.sap.security.destinations.DestinationConfiguration;

import org.apache.log4j.Logger;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Implementation of the {@link HttpDestinationService}.
 */
public class HttpDestinationServiceImpl implements HttpDestinationService,
		com.sap.core.connectivity.httpdestination.api.HttpDestinationService, DestinationProvider {

	private final Logger log = Logger.getLogger(HttpDestinationServiceImpl.class);

	/**
	 * Not final and not set by the constructors; until setConfigurationProvider is called it is
	 * null, and that null is what each lookup passes to the delegate and the destination.
	 */
	private ConfigurationProvider configurationProvider;

	private final HttpDestinationInfoProvider destinationInfoProvider;

	private final ServiceTracker<PassportProvider, ?> passportProvider;

	/**
	 * Supplies the local-only flag to the lookups that take only a name; the three-argument
	 * constructor sets it to false.
	 */
	private final boolean isLocalScenario;

	/**
	 * Only stored and returned here; the lookup path does not read it.
	 */
	private DestinationConfiguration configuration;

	private final OnPremiseHttpClientFactory onPremiseHttpClientFactory;

	public HttpDestinationServiceImpl(HttpDestinationInfoProvider destinationInfoProvider,
			ServiceTracker<PassportProvider, ?> passportProvider,
			OnPremiseHttpClientFactory onPremiseHttpClientFactory, boolean isLocalScenario) {
		this.destinationInfoProvider = destinationInfoProvider;
		this.passportProvider = passportProvider;
		this.onPremiseHttpClientFactory = onPremiseHttpClientFactory;
		this.isLocalScenario = isLocalScenario;

		// Registration goes into the static DestinationValidationFactory keyed by type. Creating
		// this service sets HTTP destinations to be checked by HttpDestinationValidation, and RFC
		// and mail destinations by EmptyDestinationValidation.
		DestinationValidationFactory.registerDestinationValidation(DestinationValidation.DestinationType.HTTP, new HttpDestinationValidation());
		DestinationValidationFactory.registerDestinationValidation(DestinationValidation.DestinationType.RFC, new EmptyDestinationValidation());
		DestinationValidationFactory.registerDestinationValidation(DestinationValidation.DestinationType.MAIL, new EmptyDestinationValidation());
	}

	public HttpDestinationServiceImpl(HttpDestinationInfoProvider destinationInfoProvider,
			ServiceTracker<PassportProvider, ?> passportProvider,
			OnPremiseHttpClientFactory onPremiseHttpClientFactory) {

		this(destinationInfoProvider, passportProvider, onPremiseHttpClientFactory, false);
	}

	@Override
	public Destination getDestination(String destinationName) throws ConfigurationException {
		return getDestination(destinationName, isLocalScenario);
	}

	@Override
	public <T extends com.sap.core.connectivity.api.Destination> T provideDestination(String destinationName)
			throws DestinationNotFoundException {

		try {
			// The cast to T is unchecked; because of erasure, a wrong T fails with
			// ClassCastException only where the caller uses the result.
			return (T) getDestination(destinationName, isLocalScenario);
		} catch (ConfigurationException e) {
			// Message and cause are kept, so DestinationProvider callers still see the original
			// configuration error.
			throw new DestinationNotFoundException(e.getMessage(), e);
		}
	}

	@Override
	public HttpDestination getHttpDestination(String destinationName,
			boolean isLocalDestinationOnly) throws ConfigurationException {
		// A null name gives null here too, since the cast lets null through.
		return (HttpDestination) getDestination(destinationName, isLocalDestinationOnly);
	}

	@Override
	@Deprecated
	public com.sap.core.connectivity.httpdestination.api.HttpDestination getDestination(final String name,
			final boolean isLocalDestinationOnly) throws ConfigurationException {
		// A null name returns null instead of throwing, and every overload above passes that null
		// on to its caller.
		if (name != null) {
			if (log.isDebugEnabled()) {
				log.debug("Will get HttpDestination with name: " + name);
			}

			// A new delegate is built on each call and nothing is cached in this class, so a later
			// setConfigurationProvider affects the next lookup.
			HttpDestinationInfoDelegate httpDestinationInfoDelegate = new HttpDestinationInfoDelegate(name, destinationInfoProvider, configurationProvider);
			try {
				final HttpDestinationInfo httpDestinationInfo = httpDestinationInfoDelegate.getHttpDestinationInfo();
				HttpDestinationImpl httpDestination = createNewHttpDestination(httpDestinationInfoDelegate, httpDestinationInfo);
				if (log.isDebugEnabled()) {
					log.debug("HttpDestination with name: " + name + " was created.");
				}
				return httpDestination;
			} catch (DestinationConfigurationException e) {
				// A DestinationConfigurationException raised inside the try, whether while reading
				// the info or while building the destination, surfaces as ConfigurationException
				// with its message and cause.
				throw new ConfigurationException(e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Creates a new {@link HttpDestinationImpl}, an on-premise one if the given {@link HttpDestinationInfo}
	 * describes an on-premise destination.
	 * 
	 * @param httpDestinationInfoDelegate
	 * @param httpDestinationInfo
	 */
	private HttpDestinationImpl createNewHttpDestination(final HttpDestinationInfoDelegate httpDestinationInfoDelegate,
			final HttpDestinationInfo httpDestinationInfo) {
	    
		HttpDestinationImpl httpDestination;
		// The on-premise constructor also receives the on-premise client factory; other
		// destinations are built without it.
		if (HttpDestinationInfoUtils.isOnPremiseDestination(httpDestinationInfo)) {
			httpDestination = new HttpDestinationImpl(httpDestinationInfoDelegate, passportProvider,
					configurationProvider, onPremiseHttpClientFactory);
		} else {
			httpDestination = new HttpDestinationImpl(httpDestinationInfoDelegate, passportProvider,
					configurationProvider);
		}
		return httpDestination;
	}

	/**
	 * Sets the destination configuration.
	 * 
	 * @param configuration
	 *            the configuration
	 */
	@Override
	public void setConfiguration(DestinationConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Gets the destination configuration.
	 * 
	 * @return the destination configuration
	 */
	public DestinationConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Gets the type of the generated destinations.
	 * 
	 * @return "HTTP_DESTINATION"
	 */
	@Override
	public String getType() {
        return "HTTP_DESTINATION";
	}

	/**
	 * Called after construction to wire in the provider; each later lookup uses the value held at
	 * that moment.
	 */
	public synchronized void setConfigurationProvider(final ConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}

	/**
	 * 
	 * @return configurationProvider
	 */
	public ConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	@Override
	public DestinationValidation.DestinationType getDestinationType() {
		// Reports HTTP, the type for which the constructor registers HttpDestinationValidation.
		return DestinationValidation.DestinationType.HTTP;
	}	
}

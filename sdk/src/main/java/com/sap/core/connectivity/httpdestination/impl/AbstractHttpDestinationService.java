/*
 * Resolves named HTTP destinations along two paths. A direct lookup by name returns null when the
 * destination is missing. The generic provider path turns a missing destination into an
 * IllegalStateException. Both paths build an HttpDestinationInfoDelegate over a configuration
 * provider and the destination info provider, then hand it to createHttpDestination. Collaborating
 * services sit in fields that set/unset methods fill and clear. The configuration, authentication
 * header and passport header getters load a Java service when the field is empty and throw if none
 * is found, while the destination info provider comes from the subclass's activate.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.destinations.DefaultConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.DestinationProvider;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationService;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseConfigurator;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseHttpClientFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHttpDestinationService implements
		HttpDestinationService, DestinationProvider {

	private static final Logger log = Logger
			.getLogger(AbstractHttpDestinationService.class.getName());

	/**
	 * Shared by every instance and used only for the service-loading fallbacks in the getters
	 * below.
	 */
	private static final RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();

	private static final String DESTINATION_TYPE_HTTP = "HTTP";

	/**
	 * Null until bound through setConfigurationProvider or setConnectivityConfiguration, or loaded
	 * lazily by getConfigurationProvider; the unset methods return it to null.
	 */
	private ConfigurationProvider configurationProvider;
	private HttpDestinationInfoProvider destinationInfoProvider;
	protected AuthenticationHeaderProvider authenticationHeaderProvider;
	protected SapPassportHeaderProvider sapPassportHeaderProvider;
	private OnPremiseHttpClientFactory onPremiseHttpClientFactory;

	@Override
	public String getDestinationType() {
		return DESTINATION_TYPE_HTTP;
	}

	@Override
	public HttpDestination provideDestination(
			DestinationConfiguration configuration,
			ConfigurationProvider configurationProvider) {
		try {
			// The name comes from the configuration's "Name" property and the caller's provider is
			// used instead of this instance's; check is false, so the info is not resolved here.
			String destinationName = configuration.getProperty("Name");
			return getDestination(destinationName, configurationProvider,
					false);
		} catch (DestinationNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public HttpDestination getHttpDestination(String destinationName) {
		try {
			// Uses this instance's lazily loaded provider with check true, so a destination that
			// cannot be found yields null instead of an exception.
			return getDestination(destinationName, getConfigurationProvider(),
					true);
		} catch (DestinationNotFoundException ex) {
			return null;
		}
	}

	protected HttpDestination getDestination(String name,
			ConfigurationProvider configurationProvider, boolean check)
			throws DestinationNotFoundException {
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Will get HttpDestination with name: " + name);
		}
		HttpDestinationInfoDelegate httpDestinationInfoDelegate = new HttpDestinationInfoDelegate(
				name,
				configurationProvider,
				getDestinationInfoProvider());
		// The returned info is discarded; the call only forces resolution now, so a
		// DestinationNotFoundException surfaces during lookup rather than later on use.
		if (check)
			httpDestinationInfoDelegate.getHttpDestinationInfo();
		HttpDestination httpDestination = createHttpDestination(httpDestinationInfoDelegate);
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "HttpDestination with name: " + name
					+ " was created.");
		}
		return httpDestination;
	}

	protected HttpDestination createHttpDestination(
			HttpDestinationInfoDelegate httpDestinationInfoDelegate) {
		// getOnPremiseConfigurator throws in this class, so a subclass must override it or this
		// method for destinations to be created.
		return new HttpDestinationImpl(httpDestinationInfoDelegate,
				getOnPremiseConfigurator(httpDestinationInfoDelegate));
	}

	protected void setConfigurationProvider(
			ConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}

	protected ConfigurationProvider getConfigurationProvider() {
		// Falls back to loading a ConnectivityConfiguration service and wraps it, so an unbound
		// instance still works when the service is available; the result is kept for later calls.
		if (configurationProvider == null) { // try to load service
			ConnectivityConfiguration configuration = RUNTIME_UTIL.loadJavaService(
							ConnectivityConfiguration.class, true);
			if (configuration != null) { // inject it into this instance
				setConfigurationProvider(new DefaultConfigurationProvider(
						configuration));
			}
		}
		// Reached when neither a binding nor the service lookup supplied a provider.
		if (configurationProvider == null) { // if still null, throw exception
			throw new IllegalStateException(
					"Missing ConfigurationProvider service");
		}
		return configurationProvider;
	}
	
	/**
	 * The argument is ignored: the current provider is cleared, so a later lookup loads it again.
	 */
	protected void unsetConfigurationProvider(ConfigurationProvider configurationProvider) {
		this.configurationProvider = null;
	}

	// Service Component Runtime related: the bound services

	protected void setConnectivityConfiguration(ConnectivityConfiguration configuration) {
		setConfigurationProvider(new DefaultConfigurationProvider(configuration));
	}

	protected void unsetConnectivityConfiguration(ConnectivityConfiguration configuration) {
		// Passes the current field, so the argument is ignored; the provider is cleared and the
		// next getConfigurationProvider call loads it again.
		unsetConfigurationProvider(configurationProvider);
	}

	protected void setAuthenticationHeaderProvider(AuthenticationHeaderProvider provider) {
		authenticationHeaderProvider = provider;
	}

	protected void unsetAuthenticationHeaderProvider(AuthenticationHeaderProvider provider) {
		authenticationHeaderProvider = null;
	}

	protected void setSapPassportHeaderProvider(SapPassportHeaderProvider provider) {
		sapPassportHeaderProvider = provider;
	}

	protected void unsetSapPassportHeaderProvider(SapPassportHeaderProvider provider) {
		sapPassportHeaderProvider = null;
	}

	protected void setOnPremiseHttpClientFactory(OnPremiseHttpClientFactory onPremiseHttpClientFactory) {
		this.onPremiseHttpClientFactory = onPremiseHttpClientFactory;
	}

	protected void unsetOnPremiseHttpClientFactory(OnPremiseHttpClientFactory onPremiseHttpClientFactory) {
		this.onPremiseHttpClientFactory = null;
	}

	/**
	 * Unlike the other getters there is no fallback; this returns null while no factory is bound.
	 */
	protected OnPremiseHttpClientFactory getOnPremiseHttpClientFactory() {
		return onPremiseHttpClientFactory;
	}

	protected void setDestinationInfoProvider(HttpDestinationInfoProvider destinationInfoProvider){
		this.destinationInfoProvider = destinationInfoProvider;
	}

	/**
	 * The argument is ignored: the next lookup activates this service again.
	 */
	protected void unsetDestinationInfoProvider(HttpDestinationInfoProvider destinationInfoProvider){
		this.destinationInfoProvider = null;
	}
	
	protected HttpDestinationInfoProvider getDestinationInfoProvider(){
		// Relies on the subclass's activate to fill the field; whatever it holds afterwards,
		// possibly still null, is returned.
		if(destinationInfoProvider == null){
			activate();
		}
		return destinationInfoProvider;
	};

	protected abstract void activate();

	protected OnPremiseConfigurator getOnPremiseConfigurator(
			HttpDestinationInfoDelegate httpDestinationInfo) {
		throw new UnsupportedOperationException(
				"This method should not be used");
	}

	protected AuthenticationHeaderProvider getAuthenticationHeaderProvider() {
		// The loaded service is cached in the field, so loading happens only while the field is
		// empty, for example after unsetAuthenticationHeaderProvider.
		if (authenticationHeaderProvider == null) {
			authenticationHeaderProvider = RUNTIME_UTIL.loadJavaService(
							AuthenticationHeaderProvider.class, true);
		}

		if (authenticationHeaderProvider == null) {
			throw new IllegalStateException(
					"Missing AuthenticationHeaderProvider service");
		}

		return authenticationHeaderProvider;
	}

	protected SapPassportHeaderProvider getSapPassportHeaderProvider() {
		// Same lazy pattern as for the authentication provider: load once when empty, cache, and
		// throw if still missing.
		if (sapPassportHeaderProvider == null) {
			sapPassportHeaderProvider = RUNTIME_UTIL.loadJavaService(
					SapPassportHeaderProvider.class, true);
		}
		if (sapPassportHeaderProvider == null) {
			throw new IllegalStateException(
					"Missing SapPassportHeaderProvider service");
		}
		return sapPassportHeaderProvider;
	}
}

/*
 * Emulates the HTTP destination service for local development. Destinations are looked up through
 * a provider wrapping the injected connectivity configuration. activate wires an authenticator
 * provider and a headers provider into the destination info provider, and installs an on-premise
 * client factory that always throws. The set and unset callbacks install and clear the
 * configuration and header providers. activate reads the header providers, so they are set before
 * it runs, or null is passed.
 */
package com.sap.core.connectivity.httpdestination.emulation;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.destinations.DefaultConfigurationProvider;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseConfigurator;
import com.sap.core.connectivity.httpdestination.impl.AbstractHttpDestinationService;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationAuthenticatorProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationHeadersProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoDelegate;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoProvider;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;

/**
 * The HTTP destination service implementation for the local scenario.
 */
public final class LocalHttpDestinationService extends AbstractHttpDestinationService implements
		ISystemDestinationsService {

	@Override
	public HttpDestination getDestination(final String destinationName) throws DestinationNotFoundException {
		// Uses the provider that setConnectivityConfiguration built, so a configuration has to be
		// set before any lookup.
		return getDestination(destinationName, getConfigurationProvider(), true);
	}

	@Override
	protected void activate() {
		final HttpDestinationAuthenticatorProvider httpDestinationAuthenticatorProvider = 
			new HttpDestinationAuthenticatorProvider();
		// The current authentication and passport providers are passed as objects, so later calls
		// to their setters do not change the headers provider built here.
		final HttpDestinationHeadersProvider httpDestinationHeadersProvider = new HttpDestinationHeadersProvider(
				getAuthenticationHeaderProvider(), getSapPassportHeaderProvider());

		final HttpDestinationInfoProvider infoProvider = new HttpDestinationInfoProvider(
				httpDestinationAuthenticatorProvider, httpDestinationHeadersProvider);
		setDestinationInfoProvider(infoProvider);
		// unsetAuthenticationHeaderProvider removes both this factory and the info provider, so
		// the service has neither until activate runs again.
		setOnPremiseHttpClientFactory(new OnPremiseHttpClientFactoryEmulator());
	}

	/**
	 * On-premise destinations are configured through the emulating client factory set in
	 * activate, which refuses them; no other destination uses the configurator.
	 */
	@Override
	protected OnPremiseConfigurator getOnPremiseConfigurator(final HttpDestinationInfoDelegate infoDelegate) {
		return new OnPremiseConfigurator() {
			@Override
			public void configure(HttpClientBuilderWrapper httpClientBuilder, HttpDestinationInfo destinationInfo) {
				// With the emulator installed by activate, this call throws
				// UnsupportedOperationException, so any on-premise destination fails while its
				// client is being configured.
				getOnPremiseHttpClientFactory().createHttpClient(destinationInfo, infoDelegate.getDestinationAccount());
			}

			@Override
			public HttpRequestExecutionCustomizer createRequestExecutionCustomizer(HttpDestinationInfo httpDestinationInfo) {
				// No request customization is made for on-premise destinations in the local
				// scenario.
				return null;
			}

			@Override
			public boolean isConnectionPoolingSupported() {
				return false;
			}
		};
	}

	@Override
	protected void setConnectivityConfiguration(final ConnectivityConfiguration configuration) {
		// Each call replaces the current provider with a new wrapper around the given
		// configuration.
		setConfigurationProvider(new DefaultConfigurationProvider(configuration));
	}

	@Override
	protected void unsetConnectivityConfiguration(final ConnectivityConfiguration configuration) {
		// The argument is ignored, and whichever provider is current is removed.
		unsetConfigurationProvider(getConfigurationProvider());
	}
	
	@Override
	protected void setAuthenticationHeaderProvider(final AuthenticationHeaderProvider provider) {
		authenticationHeaderProvider = provider;
	}

	@Override
	protected void unsetAuthenticationHeaderProvider(final AuthenticationHeaderProvider authenticationHeaderProvider) {
		// Clearing the authentication provider also removes both objects activate built, not just
		// the field.
		unsetDestinationInfoProvider(getDestinationInfoProvider());
		unsetOnPremiseHttpClientFactory(getOnPremiseHttpClientFactory());

		// "this." is needed because the parameter has the same name as the field.
		this.authenticationHeaderProvider = null;
	}

	@Override
	protected void setSapPassportHeaderProvider(final SapPassportHeaderProvider provider) {
		sapPassportHeaderProvider = provider;
	}

	@Override
	protected void unsetSapPassportHeaderProvider(final SapPassportHeaderProvider provider) {
		// Unlike the authentication provider, clearing this one leaves the info provider and
		// factory from activate in place.
		sapPassportHeaderProvider = null;
	}
}

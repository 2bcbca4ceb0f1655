/*
 * Serves named HTTP destinations for internal system calls. getDestination resolves a name through
 * the inherited lookup using the base class's configuration provider. createHttpDestination wraps
 * each resolved destination info so that its HTTP clients get fixed connect and read timeouts.
 * activate builds the destination info provider from a fixed internal authenticator and the base
 * class's header providers, then hands it to the base class.
 */
package com.sap.core.connectivity.httpdestination.runtime.system;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.api.http.HttpDestinationClient;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.AbstractHttpDestinationService;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationAuthenticatorProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationHeadersProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationImpl;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoDelegate;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoProvider;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;

import org.apache.http.client.config.RequestConfig;

public final class SystemDestinationsService extends AbstractHttpDestinationService implements ISystemDestinationsService {

	/**
	 * Holds no state, so a fresh instance per client costs nothing and behaves the same each time.
	 */
	private static class SystemHttpClientConfigurator implements HttpClientConfigurator {

		@Override
		public void configure(HttpClientBuilderWrapper httpClientBuilder, HttpDestinationInfo destinationInfo) throws DestinationException {

			// Sets a connect timeout of 30000 ms (30 s) and a socket read timeout of 60000 ms (60 s).
			RequestConfig.Builder requestBuilder = RequestConfig.custom().setConnectTimeout(SYSTEM_DESTINATION_CONNECT_TIMEOUT).setSocketTimeout(SYSTEM_DESTINATION_READ_TIMEOUT);

			// As the client's default request config, these timeouts apply to every request that
			// does not supply its own RequestConfig.
			httpClientBuilder.setDefaultRequestConfig(requestBuilder.build());
		}
	}

	/**
	 * Both timeouts are in milliseconds, the unit RequestConfig expects.
	 */
	protected static final int SYSTEM_DESTINATION_CONNECT_TIMEOUT = 30000;
	protected static final int SYSTEM_DESTINATION_READ_TIMEOUT = 60000;

	@Override
	public HttpDestination getDestination(String destinationName) throws DestinationNotFoundException {
		// Lookup failures reach the caller as DestinationNotFoundException from the inherited
		// lookup.
		return getDestination(destinationName, getConfigurationProvider(), true);
	}

	@Override
	protected HttpDestination createHttpDestination(HttpDestinationInfoDelegate httpDestinationInfoDelegate) {
		// This anonymous subclass makes every client created from a system destination use
		// SystemHttpClientConfigurator and its fixed timeouts.
		return new HttpDestinationImpl(httpDestinationInfoDelegate) {

			@Override
			public HttpDestinationClient createHttpClient() throws DestinationException {
				// Redirects the no-argument factory to the superclass overload that takes a
				// configurator, building a new configurator on each call.
				return super.createHttpClient(new SystemHttpClientConfigurator());
			}
		};
	}

	@Override
	protected void activate() {
		// System destinations always use InternalSystemAuthenticator, whatever authentication the
		// destination configuration names.
		HttpDestinationAuthenticatorProvider authenticatorProvider = new HttpDestinationAuthenticatorProvider(new InternalSystemAuthenticator());

		// Headers come from the base class's authentication header and SAP passport header
		// providers.
		HttpDestinationHeadersProvider headersProvider = new HttpDestinationHeadersProvider(getAuthenticationHeaderProvider(), getSapPassportHeaderProvider());

		// A new caching provider is built on each activation, so every activation starts with an
		// empty cache of destination info.
		HttpDestinationInfoProvider destinationInfoProvider = new SystemHttpDestinationInfoProvider(authenticatorProvider, headersProvider);

		// Replaces any provider installed by an earlier activation.
		setDestinationInfoProvider(destinationInfoProvider);
	}
}

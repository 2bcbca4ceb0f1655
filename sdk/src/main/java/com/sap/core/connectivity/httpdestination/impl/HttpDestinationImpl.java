/*
 * Builds Apache HttpClient-based clients for one destination, fetching the destination info from
 * the delegate again on every call instead of keeping it here. createHttpClient picks one of two
 * paths. Direct server-to-server builds a main client and a separate discovery client. The
 * ordinary path adds on-premise setup when needed and wraps the client, using a dedicated wrapper
 * for the AppToAppSSO authentication type. Both paths go through configureHttpClient, which runs a
 * fixed chain of configurators with any custom one last. Two static interceptor trackers are
 * shared by all instances and read only when a client is built.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.api.http.HttpDestinationClient;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseConfigurator;
import com.sap.core.connectivity.httpdestination.impl.apptoappsso.HttpAppToAppSsoClientWrapper;
import com.sap.core.connectivity.httpdestination.impl.configurator.AuthenticatorConfigurator;
import com.sap.core.connectivity.httpdestination.impl.configurator.ProxyConfigurator;
import com.sap.core.connectivity.httpdestination.impl.configurator.RequestConfigurator;
import com.sap.core.connectivity.httpdestination.impl.configurator.RequestInterceptorConfigurator;
import com.sap.core.connectivity.httpdestination.impl.configurator.ResponseInterceptorConfigurator;
import com.sap.core.connectivity.httpdestination.impl.configurator.URLHeaderConfigurator;
import com.sap.core.connectivity.httpdestination.impl.s2s.HttpS2SClientWrapper;
import com.sap.core.connectivity.httpdestination.impl.utils.HttpDestinationInfoUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Implementation of the {@code HttpDestination} interface. Represents a HTTP
 * destination and provides commonly used operations for it such as getting
 * destination name and URI.
 */
public class HttpDestinationImpl implements HttpDestination {

	private final Logger logger = Logger.getLogger(HttpDestinationImpl.class
			.getName());

	/**
	 * Set by the bundle's Activator while the bundle runs; null otherwise.
	 */
	private static volatile ServiceTracker<HttpRequestInterceptor, ?> requestInterceptorTracker;
	/**
	 * Both tracker fields are volatile, so a client built on another thread sees the pair most
	 * recently set by setInterceptorTrackers.
	 */
	private static volatile ServiceTracker<HttpResponseInterceptor, ?> responseInterceptorTracker;

	/**
	 * Queried on every call, so name, URL and client settings reflect whatever the delegate
	 * returns at that moment.
	 */
	private final HttpDestinationInfoDelegate destinationInfoDelegate;
	/**
	 * Null when the one-argument constructor is used; it is dereferenced only for on-premise
	 * destinations, so those need the two-argument constructor.
	 */
	private final OnPremiseConfigurator onPremiseConfigurator;

	public HttpDestinationImpl(
			HttpDestinationInfoDelegate httpDestinationInfoDelegate) {
		this(httpDestinationInfoDelegate, null);
	}

	public HttpDestinationImpl(
			HttpDestinationInfoDelegate httpDestinationInfoDelegate, OnPremiseConfigurator onPremiseConfigurator) {
		this.destinationInfoDelegate = httpDestinationInfoDelegate;
		this.onPremiseConfigurator = onPremiseConfigurator;
	}

	/**
	 * Static, so the change reaches every instance; only clients built afterwards pick up the
	 * interceptors these trackers hold.
	 */
	public static void setInterceptorTrackers(ServiceTracker<HttpRequestInterceptor, ?> requestTracker,
			ServiceTracker<HttpResponseInterceptor, ?> responseTracker) {
		requestInterceptorTracker = requestTracker;
		responseInterceptorTracker = responseTracker;
	}

	/**
	 * With both trackers null, TrackedInterceptorConfigurator adds no interceptors at all.
	 */
	public static void clearInterceptorTrackers() {
		setInterceptorTrackers(null, null);
	}

	/**
	 * Creates a HTTP client wrapper configured for this destination, applying
	 * the given custom configurator if it is not null.
	 */
	public HttpDestinationClient createHttpClient(
			HttpClientConfigurator configurator) throws DestinationException {

		// IllegalArgumentException is rethrown as DestinationException, for example when
		// HttpDestinationInfoProvider rejects the authenticator configuration.
		// DestinationNotFoundException passes through unwrapped, since it is a
		// DestinationException subtype (it is the only checked type declared).
		try {
			// Fetched once, so choosing the path and configuring the client both see the same
			// properties.
			HttpDestinationInfo httpDestinationInfo = destinationInfoDelegate
					.getHttpDestinationInfo();
			if (logger.isLoggable(Level.FINE)) {
				logger.log(
						Level.FINE,
						String.format("Will create client for destination: %s",
								httpDestinationInfo.getName()));
			}

			// Direct communication skips on-premise handling and AppToAppSSO wrapping entirely.
			if (isDirectS2SEnabled(httpDestinationInfo)) {
				return createDirectS2SHttpClient(httpDestinationInfo, configurator);
			}

			return createHttpClientWrapper(httpDestinationInfo, configurator);
		} catch (IllegalArgumentException ex) {
			throw new DestinationException("Http client cannot be created", ex);
		}

	}

	/**
	 * Creates a HTTP client wrapper configured for this destination, without a
	 * custom configurator.
	 */
	@Override
	public HttpDestinationClient createHttpClient() throws DestinationException {
		// A null configurator means only the built-in configurator chain is applied.
		return createHttpClient(null);
	}

	/**
	 * Retrieves name of this destination.
	 */
	@Override
	public String getName() {
		// Returns null when there is no Name property. Throws IllegalArgumentException, wrapping
		// DestinationNotFoundException, when the destination does not exist.
		Properties destinationProperties = readDestinationProperties();
		return destinationProperties.getProperty("Name");
	}

	/**
	 * Retrieves URI of this destination.
	 */
	@Override
	public URI getURI() throws URISyntaxException {
		// With no URL property, the null string makes the URI constructor throw
		// NullPointerException rather than URISyntaxException.
		return new URI(getDestinationUrl());
	}

	/**
	 * Retrieves URL of this destination. Property {@code URL} is used.
	 */
	public String getDestinationUrl() {
		Properties destinationProperties = readDestinationProperties();
		return destinationProperties.getProperty("URL");
	}

	private boolean isDirectS2SEnabled(HttpDestinationInfo httpDestinationInfo) {
		String authType = httpDestinationInfo
				.getProperty("Authentication");
		// The Authentication value must match exactly, while the flag is case-insensitive and
		// defaults to "false". Example: Authentication=InternalSystemAuthentication with
		// EnableDirectCommunication=TRUE gives true; with the flag absent it gives false.
		return "InternalSystemAuthentication".equals(authType)
				&& httpDestinationInfo
						.getProperties()
						.getProperty("EnableDirectCommunication",
								"false").equalsIgnoreCase("true");
	}

	/**
	 * Only the main client gets the caller's configurator, request timeouts and the credentials
	 * provider shared with its context. The discovery client gets none of these and has a
	 * credentials provider of its own. Both use the default execution customizer.
	 */
	private HttpDestinationClient createDirectS2SHttpClient(
			HttpDestinationInfo httpDestinationInfo,
			HttpClientConfigurator configurator) throws DestinationException {
		// This same provider goes to the builder (in configureHttpClient) and to the client
		// context, so credentials added by the configurators are visible through
		// getDefaultCredentialsProvider.
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		HttpClientBuilderWrapper httpClientBuilder = HttpClientBuilderWrapperImpl
				.create();

		configureHttpClient(httpClientBuilder, httpDestinationInfo,
				credentialsProvider, configurator, true);

		CloseableHttpClient httpClient = httpClientBuilder.build();

		HttpDestinationClientContext httpClientContext = new HttpDestinationClientContextImpl(
				httpDestinationInfo, new DefaultHttpRequestExecutionCustomizer(),
				credentialsProvider);

		HttpClientBuilderWrapper discoveryHttpClientBuilder = HttpClientBuilderWrapperImpl
				.create();

		// A fresh provider keeps discovery-client credentials separate from the main client's.
		configureHttpClient(discoveryHttpClientBuilder, httpDestinationInfo,
				new BasicCredentialsProvider(), null /* configurator */, false);

		CloseableHttpClient discoveryClient = discoveryHttpClientBuilder
				.build();

		return new HttpS2SClientWrapper(httpClient, httpClientContext, discoveryClient);
	}

	/**
	 * Pooling is reported only for on-premise destinations, and only when the on-premise
	 * configurator allows it; every other destination gets false.
	 */
	private boolean isConnectionPoolingSupported(
			HttpDestinationInfo httpDestinationInfo) {
		if (HttpDestinationInfoUtils.isOnPremiseDestination(httpDestinationInfo)) {
			return onPremiseConfigurator.isConnectionPoolingSupported();
		}
		return false;
	}

	/**
	 * The standard configuration runs first, then on-premise configuration if needed, and only
	 * then is the client built.
	 */
	private HttpDestinationClient createHttpClientWrapper(
			HttpDestinationInfo httpDestinationInfo,
			HttpClientConfigurator configurator) throws DestinationException {

		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		HttpClientBuilderWrapper httpClientBuilder = HttpClientBuilderWrapperImpl
				.create();

		configureHttpClient(httpClientBuilder, httpDestinationInfo,
				credentialsProvider, configurator, true);

		//add custom customizer for on-premise destinations
		HttpRequestExecutionCustomizer httpRequestExecutionCustomizer;
		if (HttpDestinationInfoUtils.isOnPremiseDestination(httpDestinationInfo)) {
			// Runs after the standard chain and after any custom configurator, so on-premise
			// settings are applied to the builder last.
			onPremiseConfigurator.configure(httpClientBuilder, httpDestinationInfo);
			httpRequestExecutionCustomizer = onPremiseConfigurator.createRequestExecutionCustomizer(httpDestinationInfo);
		} else {
			//set default customizer
			httpRequestExecutionCustomizer = new DefaultHttpRequestExecutionCustomizer();
		}

		// Must come after every configure call, because configuration acts on the builder, not on
		// a built client.
		CloseableHttpClient httpClient = httpClientBuilder.build();
		return createHttpClientWrapperWithCustomizer(httpClient,
				httpDestinationInfo, httpRequestExecutionCustomizer,
				credentialsProvider);
	}

	/**
	 * Chooses the wrapper class from the Authentication property. An exact "AppToAppSSO" match
	 * gets the SSO wrapper; every other value, including null, gets the plain HttpClientWrapper.
	 */
	private HttpClientWrapper createHttpClientWrapperWithCustomizer(
			CloseableHttpClient httpClient,
			HttpDestinationInfo httpDestinationInfo,
			HttpRequestExecutionCustomizer httpRequestExecutionCustomizer,
			CredentialsProvider credentialsProvider) {
		HttpDestinationClientContext httpClientContext = new HttpDestinationClientContextImpl(
				httpDestinationInfo, httpRequestExecutionCustomizer,
				credentialsProvider);
		String authType = httpDestinationInfo
				.getProperty("Authentication");
		if ("AppToAppSSO".equals(authType)) {
			return new HttpAppToAppSsoClientWrapper(httpClient,
					httpClientContext);
		}
		return new HttpClientWrapper(httpClient, httpClientContext);
	}

	/**
	 * Configurators run in list order, with the caller's configurator always last.
	 * configureTimeouts is passed to RequestConfigurator and is false only for the S2S discovery
	 * client.
	 */
	protected void configureHttpClient(
			HttpClientBuilderWrapper httpClientBuilder,
			HttpDestinationInfo httpDestinationInfo,
			CredentialsProvider credentialsProvider,
			HttpClientConfigurator customConfigurator, boolean configureTimeouts)
			throws DestinationException {

		// Set before the chain runs, so the proxy and authenticator configurators fill the same
		// provider the built client uses.
		httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);

		List<HttpClientConfigurator> configurators = new ArrayList<HttpClientConfigurator>();
		configurators.add(new ProxyConfigurator(credentialsProvider));
		configurators.add(new AuthenticatorConfigurator(credentialsProvider));
		configurators.add(new RequestConfigurator(configureTimeouts));
		configurators.add(new RequestInterceptorConfigurator());
		configurators.add(new ResponseInterceptorConfigurator());
		// Tracked OSGi interceptors are added after those from the request and response
		// interceptor configurators.
		configurators.add(new TrackedInterceptorConfigurator());
		configurators.add(new URLHeaderConfigurator());

		if (customConfigurator != null) {
			configurators.add(customConfigurator);
		}

		for (HttpClientConfigurator configurator : configurators) {
			configurator.configure(httpClientBuilder, httpDestinationInfo);
		}
	}

	/**
	 * Converts the checked DestinationNotFoundException to IllegalArgumentException so getName and
	 * getDestinationUrl need no throws clause.
	 */
	private Properties readDestinationProperties() {
		try {
			HttpDestinationInfo httpDestinationInfo = destinationInfoDelegate
					.getHttpDestinationInfo();
			return httpDestinationInfo.getProperties();
		} catch (DestinationNotFoundException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Adds the interceptors that the Activator's trackers hold when the client is built.
	 */
	private static class TrackedInterceptorConfigurator implements HttpClientConfigurator {

		/**
		 * Copies each volatile field into a local once, so a concurrent clearInterceptorTrackers
		 * between the null check and getServices cannot cause a NullPointerException.
		 */
		@Override
		public void configure(HttpClientBuilderWrapper httpClientBuilder,
				HttpDestinationInfo destinationInfo) {
			ServiceTracker<HttpRequestInterceptor, ?> requestTracker = requestInterceptorTracker;
			ServiceTracker<HttpResponseInterceptor, ?> responseTracker = responseInterceptorTracker;
			// getServices() gives null when a tracker holds no service or is closed.
			Object[] requestInterceptors = requestTracker == null ? null : requestTracker.getServices();
			Object[] responseInterceptors = responseTracker == null ? null : responseTracker.getServices();
			if (requestInterceptors != null) {
				for (Object interceptor : requestInterceptors) {
					// The cast relies on the tracker being typed for HttpRequestInterceptor. Each
					// interceptor is appended after those already on the builder.
					httpClientBuilder.addInterceptorLast((HttpRequestInterceptor) interceptor);
				}
			}
			if (responseInterceptors != null) {
				for (Object interceptor : responseInterceptors) {
					httpClientBuilder.addInterceptorLast((HttpResponseInterceptor) interceptor);
				}
			}
		}
	}

	/**
	 * A non-static inner class, so isConnectionPoolingSupported can delegate to the enclosing
	 * destination and its on-premise configurator.
	 */
	private class HttpDestinationClientContextImpl extends
			HttpDestinationClientContext {

		private final HttpDestinationInfo httpDestinationInfo;
		private final HttpRequestExecutionCustomizer httpRequestExecutionCustomizer;
		private final CredentialsProvider defaultCredentialsProvider;

		private HttpDestinationClientContextImpl(
				HttpDestinationInfo httpDestinationInfo,
				HttpRequestExecutionCustomizer httpRequestExecutionCustomizer,
				CredentialsProvider defaultCredentialsProvider) {
			// Each new client context starts with its own empty BasicHttpContext.
			this(new BasicHttpContext(), httpDestinationInfo,
					httpRequestExecutionCustomizer, defaultCredentialsProvider);
		}

		private HttpDestinationClientContextImpl(
				HttpContext httpContext,
				HttpDestinationInfo httpDestinationInfo,
				HttpRequestExecutionCustomizer httpRequestExecutionCustomizer,
				CredentialsProvider defaultCredentialsProvider) {
			super(httpContext);
			this.httpDestinationInfo = httpDestinationInfo;
			this.httpRequestExecutionCustomizer = httpRequestExecutionCustomizer;
			this.defaultCredentialsProvider = defaultCredentialsProvider;
		}

		@Override
		public HttpDestinationInfo getHttpDestinationInfo() {
			return httpDestinationInfo;
		}

		@Override
		public CredentialsProvider getDefaultCredentialsProvider() {
			return defaultCredentialsProvider;
		}

		@Override
		public boolean isConnectionPoolingSupported() {
			return HttpDestinationImpl.this
					.isConnectionPoolingSupported(httpDestinationInfo);
		}

		@Override
		public HttpRequestExecutionCustomizer getHttpRequestExecutionCustomizer() {
			return httpRequestExecutionCustomizer;
		}

		@Override
		public HttpDestinationContext createHttpDestinationContext(
				HttpContext httpContext) {
			// Keeps the same destination info, customizer and credentials provider, but binds them
			// to the HttpContext the caller supplies.
			return new HttpDestinationClientContextImpl(httpContext,
					httpDestinationInfo, httpRequestExecutionCustomizer,
					defaultCredentialsProvider);
		}

	}

}

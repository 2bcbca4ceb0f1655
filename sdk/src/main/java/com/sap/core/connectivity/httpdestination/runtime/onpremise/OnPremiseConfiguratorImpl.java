/*
 * Sets up an Apache HTTP client builder for on-premise destinations: no retries, a route planner
 * that avoids DNS, a connection manager whose sockets tunnel through the connectivity proxy and,
 * for principal propagation, an extended request executor. The constructor creates one context
 * information provider from the destination info delegate. Every socket factory, customizer and
 * executor this instance creates shares that provider, so they all use the same tunnel ID source
 * and connection properties. configure leaves other destinations untouched.
 */
package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivityProxyAddressReader;
import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivityProxyAddressReaderFactory;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseConfigurator;
import com.sap.core.connectivity.httpdestination.impl.DestinationClientConnectionManager;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoDelegate;
import com.sap.core.connectivity.httpdestination.impl.utils.HttpDestinationInfoUtils;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.HttpClientConnectionOperator;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;

/**
 * {@link OnPremiseConfigurator} implementation
 * 
 */
public class OnPremiseConfiguratorImpl implements OnPremiseConfigurator {

	/**
	 * Key read from the shared connection properties; pooling counts as supported only when its
	 * value parses as true.
	 */
	static final String HTTP_PARAM_CONNECTION_POOLING_SUPPORTED = "CONNECTION_POOLING_SUPPORTED";

	private final HttpDestinationInfoDelegate destinationInfoDelegate;
	private final AuthenticationHeaderProvider authenticationHeaderProvider;

	private ConnectivityContextInformationProvider contextInformationProvider;

	/**
	 * @param destinationInfoDelegate
	 *            destination information delegate
	 * @param authenticationHeaderProvider
	 *            used for principal propagation to populate the context
	 *            information provider
	 */
	public OnPremiseConfiguratorImpl(HttpDestinationInfoDelegate destinationInfoDelegate,
			AuthenticationHeaderProvider authenticationHeaderProvider) {
		this.destinationInfoDelegate = destinationInfoDelegate;
		this.authenticationHeaderProvider = authenticationHeaderProvider;
		// Built eagerly, so construction fails with an IllegalStateException if the delegate
		// cannot find the destination.
		this.contextInformationProvider = getContextInformationProvider();
	}

	@Override
	public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo) {
		if (HttpDestinationInfoUtils.isOnPremiseDestination(destinationInfo)) {
			// Do not retry requests to On-Premise
			builder.setRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
			// use route planner which does not resolve via DNS
			builder.setRoutePlanner(new OnPremiseHttpRoutePlanner());
			// use connectivity connection manager
			builder.setConnectionManager(createConnectionManager(destinationInfo));
			// Runs after the connection manager is set, and adds an executor only when the
			// authenticator type is PrincipalPropagation.
			configureRequestExecutor(builder, destinationInfo);
		}
	}

	@Override
	public HttpRequestExecutionCustomizer createRequestExecutionCustomizer(HttpDestinationInfo destinationInfo) {
		// The constant is compared first, so a null type falls through to the plain connectivity
		// customizer, which rejects requests once the tunnel ID no longer matches the one captured
		// at creation.
		if (!"PrincipalPropagation".equals(destinationInfo.getAuthenticator().getType())) {
			return new ConnectivityHttpRequestExecutionCustomizer(contextInformationProvider);
		}
		return new PrincipalPropagationHttpRequestExecutionCustomizer(contextInformationProvider);

	}

	// additional customization required for principal propagation
	private void configureRequestExecutor(HttpClientBuilderWrapper builder, HttpDestinationInfo info) {
		if ("PrincipalPropagation".equals(info.getAuthenticator().getType())) {
			builder.setRequestExecutor(new PrincipalPropagationHttpRequestExecutorExtender(contextInformationProvider));
		}
	}

	// the destination info is passed to the connection manager
	private HttpClientConnectionManager createConnectionManager(HttpDestinationInfo info) {

		// Each call builds a new proxy address reader and operator; both rely on the shared
		// context provider for tunnel ID, credentials and connection properties.
		final HttpClientConnectionOperator connectionOperator = ConnectivityClientConnectionOperatorFactory
				.createConnectivityClientConnectionOperator(contextInformationProvider,
						getConnectivityProxyAddressReader());

		// The destination info goes to the manager together with the tunneling operator and a
		// standard managed connection factory.
		return new DestinationClientConnectionManager(
				connectionOperator, new ManagedHttpClientConnectionFactory(), 0L, TimeUnit.MILLISECONDS, info);
	}

	/**
	 * @return information provider which aids on retrieving additional
	 *         information about the context
	 */
	protected ConnectivityContextInformationProvider getContextInformationProvider() {

		HttpDestinationInfo httpDestinationInfo;
		try {
			httpDestinationInfo = destinationInfoDelegate.getHttpDestinationInfo();
		} catch (DestinationNotFoundException e) {
			// rethrow as runtime exception
			throw new IllegalStateException(e);
		}

		// Stays null for other authenticators; the context provider then returns a null principal
		// and null credentials, and tunnel sockets are opened without a token.
		PrincipalInformationProvider principalInformationProvider = null;

		// create principal information provider only for PrincipalPropagation
		if (httpDestinationInfo.getAuthenticator() != null
				&& "PrincipalPropagation".equals(httpDestinationInfo.getAuthenticator().getType())) {
			principalInformationProvider = new PrincipalPropagationInformationProvider(authenticationHeaderProvider);
		}

		// The delegate's account may be null, in which case the provider falls back to the current
		// tenant's account when it computes the tunnel ID.
		return new DefaultConnectivityContextInformationProvider(httpDestinationInfo, principalInformationProvider,
				destinationInfoDelegate.getDestinationAccount());
	}

	protected ConnectivityProxyAddressReader getConnectivityProxyAddressReader() {
		// Called once for each connection manager, and each call creates a fresh reader through
		// the factory.
		return new ConnectivityProxyAddressReaderFactory().getConnectivityProxyAddressReader();
	}

	@Override
	public boolean isConnectionPoolingSupported() {
		// Boolean.parseBoolean ignores letter case and gives false for null. With the default
		// provider the properties start empty, so this stays false until some caller sets the key
		// to "true".
		return Boolean.parseBoolean(contextInformationProvider.getConnectionInfo().getProperty(
				HTTP_PARAM_CONNECTION_POOLING_SUPPORTED));
	}

}

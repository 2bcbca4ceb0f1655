package com.sap.core.connectivity.httpdestination.impl.client;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.Properties;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * Extends {@link DefaultHttpClient} to support creation of custom extended
 * {@link RequestDirectorExtender} instances.
 */
public class DefaultHttpClientExtender extends DefaultHttpClient {

	/**
	 * Read from info once, in the constructor. A null info fails here with NullPointerException.
	 */
	private final Properties destinationProperties;
	private final HttpDestinationInfo info;

	public DefaultHttpClientExtender(HttpDestinationInfo info) {
		this.info = info;
		this.destinationProperties = info.getProperties();
	}

	/**
	 * Passing the connection manager to the superclass makes the client use it instead of building
	 * its default one.
	 */
	public DefaultHttpClientExtender(HttpDestinationInfo info,
			ClientConnectionManager clientConnManager) {
		super(clientConnManager);
		this.info = info;
		this.destinationProperties = info.getProperties();
	}

	protected HttpDestinationInfo getInfo() {
		return this.info;
	}

	/**
	 * Returns an extended {@link RequestDirector} instance.
	 * 
	 * @param requestExec
	 *            the global HTTP request executor
	 * @param conman
	 *            the connection manager
	 * @param reustrat
	 *            the connection reuse strategy
	 * @param kastrat
	 *            the keep-alive duration strategy
	 * @param rouplan
	 *            the route planner
	 * @param httpProcessor
	 *            the HTTP protocol processor
	 * @param retryHandler
	 *            the retry handler
	 * @param redirectStrategy
	 *            the redirect strategy
	 * @param targetAuthHandler
	 *            the target authentication handler
	 * @param proxyAuthHandler
	 *            the proxy authentication handler
	 * @param stateHandler
	 *            the user identity handler
	 * @param params
	 *            the HTTP specific configuration
	 * @return the extended {@code RequestDirector} instance
	 */
	@Override
	protected RequestDirector createClientRequestDirector(
			final HttpRequestExecutor requestExec,
			final ClientConnectionManager conman,
			final ConnectionReuseStrategy reustrat,
			final ConnectionKeepAliveStrategy kastrat,
			final HttpRoutePlanner rouplan, final HttpProcessor httpProcessor,
			final HttpRequestRetryHandler retryHandler,
			final RedirectStrategy redirectStrategy,
			final AuthenticationHandler targetAuthHandler,
			final AuthenticationHandler proxyAuthHandler,
			final UserTokenHandler stateHandler, final HttpParams params) {

		// The base client calls this to get the director that runs a request execution. Returning
		// the extender here is what routes every request through RequestDirectorExtender.
		RequestDirectorExtender directorExtender = new RequestDirectorExtender(
				requestExec, conman, reustrat, kastrat, rouplan, httpProcessor,
				retryHandler, redirectStrategy, targetAuthHandler,
				proxyAuthHandler, stateHandler, params);
		// Destination info and this client are set after construction, so the director can reach
		// both. They must be set before the director is returned.
		directorExtender.setDestinationInfo(this.info);
		directorExtender.setHttpClient(this);
		return directorExtender;
	}

}

/*
 * Sends destination calls to a service-to-service endpoint instead of the destination URL's own
 * host. At construction, a static endpoint service creates the endpoint through the discovery
 * client. Each request's target host and URI are then rewritten from that endpoint. Requests run
 * under a read lock. After a connection-level failure, the wrapper takes the write lock, asks the
 * endpoint service to recreate the endpoint (with a flag saying whether to refresh DNS), and runs
 * the request once more. Every request also carries an extra system authentication certificate
 * header.
 */
package com.sap.core.connectivity.httpdestination.impl.s2s;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.AbstractHttpClientWrapper;
import com.sap.core.connectivity.httpdestination.impl.HttpClientOperation;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationClientContext;
import com.sap.core.connectivity.httpdestination.impl.header.InternalSystemAuthenticationCertificateHeader;
import com.sap.core.connectivity.httpdestination.impl.utils.URIUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP client wrapper for services. The wrapper makes calls to the instances of
 * the service according to the configuration specified in the destination.
 */
public final class HttpS2SClientWrapper extends AbstractHttpClientWrapper {

	private static final Logger log = Logger
			.getLogger(HttpS2SClientWrapper.class.getName());

	/**
	 * Shared by all wrappers, so creation and recreation of endpoints for every destination go
	 * through one service object.
	 */
	private static final S2SEndpointService endpointService = new S2SEndpointService();

	private final HttpClient discoveryClient;

	/**
	 * The read lock is held for each whole executeOperation call. A refresh therefore waits for
	 * in-flight requests to finish and blocks new ones until the new endpoint is stored.
	 */
	private final ReadWriteLock configurationLock = new ReentrantReadWriteLock();

	/**
	 * Assigned in the constructor, and afterwards only inside refreshEndpoint while the write lock
	 * is held.
	 */
	private S2SEndpoint endpoint;

	public HttpS2SClientWrapper(CloseableHttpClient httpClient,
			HttpDestinationClientContext httpClientContext,
			CloseableHttpClient discoveryClient) {
		super(httpClient, httpClientContext,
				getHttpDestinationHeaders(httpClientContext
						.getHttpDestinationInfo()));
		this.discoveryClient = discoveryClient;
		// The endpoint is resolved once here and reused for every request until a connection
		// failure triggers a refresh.
		this.endpoint = endpointService.create(discoveryClient,
				this.httpDestinationInfo.getDestinationUrl());
	}

	/**
	 * Static because it runs inside the super call, before the instance exists. It copies the
	 * destination's headers, treating a null list as empty, into a list with one spare slot, then
	 * appends the certificate header. The header's flag is true only when EnableS2SClientHeader
	 * equals true ignoring case and defaults to false when the property is absent: TRUE gives
	 * true, yes gives false.
	 */
	private final static List<HttpDestinationHeader> getHttpDestinationHeaders(
			HttpDestinationInfo httpDestinationInfo) {
		List<HttpDestinationHeader> resHttpDestinationHeaders = null;
		List<HttpDestinationHeader> httpDestinationHeaders = httpDestinationInfo.getHeaders();
		if (httpDestinationHeaders == null) {
			resHttpDestinationHeaders = new ArrayList<HttpDestinationHeader>(1);
		} else {
			resHttpDestinationHeaders =  new ArrayList<HttpDestinationHeader>(
					httpDestinationHeaders.size() + 1);
			resHttpDestinationHeaders.addAll(httpDestinationHeaders);
		}
		resHttpDestinationHeaders.add(new InternalSystemAuthenticationCertificateHeader(
				httpDestinationInfo,httpDestinationInfo.getProperties()
						.getProperty("EnableS2SClientHeader","false").
							equalsIgnoreCase("true")));
		return resHttpDestinationHeaders;
	}

	/**
	 * Retries at most once, because the second attempt runs outside these catch blocks and any
	 * repeated failure reaches the caller. ConnectException and UnknownHostException ask for a DNS
	 * refresh. NoRouteToHostException and plain connect timeouts refresh only the endpoint.
	 */
	@Override
	protected <T> T execute(HttpClientOperation<T> operation,
			HttpContext context) throws IOException {
		try {
			return executeWithLocking(operation, context);
		} catch (ConnectException ex) {
		    //endpoint is not available
			return refreshEndpointAndExecuteWithLocking(ex, operation, context, true);
		} catch (NoRouteToHostException ex) {
		    //host is unreachable (wrong endpoint) 
			return refreshEndpointAndExecuteWithLocking(ex, operation, context, false);
		} catch (UnknownHostException ex) {
			// we will try to resolve the endpoint again
			return refreshEndpointAndExecuteWithLocking(ex, operation, context, true);
		} catch (ConnectTimeoutException ex) {
			// ConnectionPoolTimeoutException is a subclass of ConnectTimeoutException, which is
			// why it needs this instanceof test inside the timeout catch.
			if (ex instanceof ConnectionPoolTimeoutException) {
				// this is internal error - cpool does not allow more
				// connections
				// to be open to the endpoint
				throw ex;
			} else {
				//host/service not reachable. Try to refresh endpoint without refreshing DNS cache
				return refreshEndpointAndExecuteWithLocking(ex,operation, context, false);
			}
		}
	}

	/**
	 * Holding the read lock for the whole call keeps refreshEndpoint from replacing the endpoint
	 * until the operation returns.
	 */
	private <T> T executeWithLocking(HttpClientOperation<T> operation,
			HttpContext context) throws IOException {
		configurationLock.readLock().lock();
		try {
			return executeOperation(operation, context);
		} finally {
			configurationLock.readLock().unlock();
		}
	}

	/**
	 * Logs the cause at WARNING on every retry, then refreshes and runs the request again.
	 * IOExceptions from the retry are not caught here.
	 */
	private <T> T refreshEndpointAndExecuteWithLocking(Exception ex, HttpClientOperation<T> operation,
			HttpContext context, boolean refreshDnsCache) throws IOException{
		log.log(Level.WARNING,
				"Seems S2S endpoint not valid anymore. Will try to update S2S endpoint configuration and retry request.", ex);
		refreshEndpoint(refreshDnsCache);
		return executeWithLocking(operation, context);
	}

	/**
	 * Reached only after the read lock has been released, since ReentrantReadWriteLock does not
	 * let a read-lock holder upgrade to the write lock. Threads that fail at the same time each
	 * refresh in turn.
	 */
	private void refreshEndpoint(boolean refreshDns) {
		configurationLock.writeLock().lock();
		try {
			this.endpoint = endpointService
					.recreateOnFailure(this.discoveryClient,
							this.httpDestinationInfo.getDestinationUrl(),refreshDns);
		} finally {
			configurationLock.writeLock().unlock();
		}
	}

	@Override
	protected URI convertRequestURIAccordingToDestinationUri(URI requestURI) {
		try {
			URI destURI = this.endpoint.getURI();
			if (requestURI != null) {
				String requestPath = requestURI.getRawPath();
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Will convert request path: "
							+ requestPath);
				}
				String destUrlPath = destURI.getRawPath();
				requestPath = URIUtils.concatenateURLPaths(
						destUrlPath, requestPath);
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Converted request path: "
							+ requestPath);
				}
				return URIUtils.createURI(
						destURI.getScheme(),
						requestURI.getRawUserInfo(), destURI.getHost(),
						destURI.getPort(), requestPath,
						requestURI.getRawQuery(), requestURI.getRawFragment());
			} else {
				// Without a request URI, the endpoint URI is used as is, except that one leading
				// slash is stripped and one is added. So app/x and /app/x both become /app/x, and
				// an empty path becomes /.
				String requestPath = destURI.getRawPath();
				requestPath = requestPath.replaceAll("^/", "");
				requestPath = "/" + requestPath;
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Request : " + requestPath);
				}
				return URIUtils.createURI(destURI.getScheme(),
						destURI.getRawUserInfo(), destURI.getHost(),
						destURI.getPort(), requestPath,
						destURI.getRawQuery(), destURI.getRawFragment());
			}
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException(
					"Request URI cannot be converted according to destination URI",
					ex);
		}
	}

	@Override
	protected final HttpHost convertHttpHost(HttpHost target) {
		HttpHost s2starget = getHttpHostFromDestinationUrl();
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Will use S2S target host: " + s2starget);
		}
		return s2starget;
	}

	private HttpHost getHttpHostFromDestinationUrl() {
		URI uri = this.endpoint.getURI();
		return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
	}

	@Override
	protected boolean shouldCollectJdsr() {
		return false;
	}
}

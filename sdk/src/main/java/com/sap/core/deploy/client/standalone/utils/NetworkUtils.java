package com.sap.core.deploy.client.standalone.utils;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Instance methods exist alongside the static ones so callers can use or override an instance;
 * they only delegate.
 */
public class NetworkUtils {
	private static final Logger LOGGER = Logger.getLogger(NetworkUtils.class);
	private static final NetworkUtils INSTANCE = new NetworkUtils();

	public static NetworkUtils getInstance() {
		return INSTANCE;
	}

	protected NetworkUtils() {
		//Empty constructor
	}

	public HttpResponse executeRequestAndFollowRedirectNonStatic(final HttpClient httpClient, final HttpRequestBase httpRequest, final int maxConnectionsIncrease, final int connectionsPerRouteIncrease) throws IOException {
		return NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpRequest, maxConnectionsIncrease, connectionsPerRouteIncrease);
	}

	/**
	 * Sets a new value for the maximum number of total connections to be
	 * utilized by the given threadSafeClientConnManager and executes the http
	 * request.
	 *
	 * @param httpClient
	 * @param httpRequest
	 * @param maxConnectionsIncrease
	 * @param connectionsPerRouteIncrease
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse executeRequestAndFollowRedirect(final HttpClient httpClient, final HttpRequestBase httpRequest, final int maxConnectionsIncrease, final int connectionsPerRouteIncrease) throws IOException {
		return NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpRequest, null, maxConnectionsIncrease, connectionsPerRouteIncrease);
	}


	public HttpResponse executeRequestAndFollowRedirectNonStatic(final HttpClient httpClient, final HttpRequestBase httpRequest, final String protocolVersion, final int maxConnectionsIncrease, final int connectionsPerRouteIncrease) throws IOException {
		return NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpRequest, protocolVersion, maxConnectionsIncrease, connectionsPerRouteIncrease);
	}

	/**
	 * Sets a new value for the maximum number of total connections to be
	 * utilized by the given threadSafeClientConnManager and executes the http
	 * request.
	 *
	 * @param httpClient
	 * @param httpRequest
	 * @param protocolVersion
	 * @param maxConnectionsIncrease
	 * @param connectionsPerRouteIncrease
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse executeRequestAndFollowRedirect(final HttpClient httpClient, final HttpRequestBase httpRequest, final String protocolVersion, final int maxConnectionsIncrease, final int connectionsPerRouteIncrease) throws IOException {
		// Connection limits are raised only when both increases are positive and the manager is a
		// ThreadSafeClientConnManager. Otherwise the limits stay unchanged.
		ThreadSafeClientConnManager cm = null;
		int maxTotalConnectionsOldValue = 0;
		int maxConnectionsPerRouteOldValue = 0;
		if ((maxConnectionsIncrease > 0) && (connectionsPerRouteIncrease > 0)) {
			final ClientConnectionManager ccm = httpClient.getConnectionManager();
			if (ccm instanceof ThreadSafeClientConnManager) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Reconfiguring HTTP client connection manager to use for deploy with multiple connections");
				}
				cm = (ThreadSafeClientConnManager) ccm;
				maxTotalConnectionsOldValue = increaseMaxTotal(cm, maxConnectionsIncrease);
				maxConnectionsPerRouteOldValue = increaseDefaultMaxPerRoute(cm, connectionsPerRouteIncrease);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Cannot increase maximum number of connections since connection manager used is not an instance of ThreadSafeClientConnManager. You may experience problems with multi-thread operations");
				}
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("No increase in maximum number of connections requested. You may experience problems with multi-thread operations");
			}
		}
		if (protocolVersion != null) {
			setAcceptHeader(httpRequest, protocolVersion);
		}
		HttpResponse response;
		try {
			response = httpClient.execute(httpRequest);
		} finally {
			// The old limits are restored even when execute throws. They are restored before the
			// caller reads the response body, so the raised limits cover only the execute call.
			if (cm != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Restoring original settings of HTTP client connection manager: maxTotal: " + maxTotalConnectionsOldValue + ", maxPerRoute: " + maxConnectionsPerRouteOldValue);
				}
				cm.closeExpiredConnections();
				increaseMaxTotal(cm, -maxConnectionsIncrease);
				increaseDefaultMaxPerRoute(cm, -connectionsPerRouteIncrease);
			}
		}

		final int status = response.getStatusLine().getStatusCode();
		// Only 302 is followed, and only one hop. The second request is not checked for another
		// redirect and runs under the restored limits.
		if (status == HttpStatus.SC_MOVED_TEMPORARILY) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Http request to URI [" + httpRequest.getURI() + "] requires redirect. The status code is " + status);
			}
			final Header locationHeader = response.getFirstHeader("Location");
			if (locationHeader != null) {
				final String redirectLocation = locationHeader.getValue();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("The redirect location is [" + redirectLocation + "]");
				}
				// The original request object is reused, so its method, headers and entity go to
				// the Location URI.
				httpRequest.setURI(httpRequest.getURI().resolve(redirectLocation));
				EntityUtils.consume(response.getEntity());
				response = httpClient.execute(httpRequest);

				return response;
			}
			// A 302 without a Location header is reported as a protocol error instead of being
			// returned.
			throw new ClientProtocolException("Http request to URL [" + httpRequest.getURI() + "] requires redirect, but the response doesn`t specify URL for redirection");
		}
		return response;
	}

	/**
	 * Executes the request without changing the connection limits.
	 *
	 * @param httpClient
	 * @param httpRequest
	 * @param protocolVersion
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse executeRequestAndFollowRedirect(final HttpClient httpClient, final HttpRequestBase httpRequest, final String protocolVersion) throws IOException {
		// Zero increases skip the connection-limit change entirely.
		return NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpRequest, protocolVersion, 0, 0);
	}

	@SuppressWarnings("resource")
	private static void setAcceptHeader(final HttpRequestBase httpRequest, final String protocolVersion) throws IllegalStateException, IOException {
		String acceptHeader = "version=" + protocolVersion;
		if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
			final HttpEntity enclosedEntity = ((HttpEntityEnclosingRequestBase) httpRequest).getEntity();
			final Header existingAcceptHeader = httpRequest.getFirstHeader("Accept");
			if (existingAcceptHeader == null) {
				if ((enclosedEntity != null) && (enclosedEntity.getContentType() != null)) {
					final Header contentType = enclosedEntity.getContentType();
					final String contentValue = contentType.getValue();
					acceptHeader = contentValue + ";" + acceptHeader;
				}
			} else {
				acceptHeader = existingAcceptHeader.getValue() + ";" + acceptHeader;
			}
		}

		httpRequest.setHeader(new BasicHeader("Accept", acceptHeader));
	}

	/**
	 * Sets a new value for the maximum number of total connections to be
	 * utilized by the given threadSafeClientConnManager.
	 *
	 * @param cm
	 * @param newValue
	 * @return
	 */
	public synchronized static int setMaxTotal(final ThreadSafeClientConnManager cm, final int newValue) {
		final int oldValue = cm.getMaxTotal();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxTotal connections is " + oldValue + ". Setting new value: " + newValue);
		}
		cm.setMaxTotal(newValue);
		return oldValue;
	}

	/**
	 * Sets a new value for the maximum number of connections per route to be
	 * utilized by the given threadSafeClientConnManager.
	 *
	 * @param cm
	 * @param newValue
	 * @return
	 */
	public synchronized static int setDefaultMaxPerRoute(final ThreadSafeClientConnManager cm, final int newValue) {
		final int oldValue = cm.getDefaultMaxPerRoute();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxPerRoute connections is " + oldValue + ". Setting new value: " + newValue);
		}
		cm.setDefaultMaxPerRoute(newValue);
		return oldValue;
	}

	/**
	 * Increases the maximum number of total connections to be utilized by the
	 * given threadSafeClientConnManager.
	 *
	 * @param cm
	 * @param increase
	 * @return
	 */
	public synchronized static int increaseMaxTotal(final ThreadSafeClientConnManager cm, final int increase) {
		final int oldValue = cm.getMaxTotal();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxTotal connections is " + oldValue + ". Setting new value: " + (oldValue + increase));
		}
		cm.setMaxTotal(oldValue + increase);
		return oldValue;
	}

	/**
	 * Increases the maximum number of connections per route to be utilized by
	 * the given threadSafeClientConnManager.
	 *
	 * @param cm
	 * @param increase
	 * @return
	 */
	public synchronized static int increaseDefaultMaxPerRoute(final ThreadSafeClientConnManager cm, final int increase) {
		final int oldValue = cm.getDefaultMaxPerRoute();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxPerRoute connections is " + oldValue + ". Setting new value: " + (oldValue + increase));
		}
		cm.setDefaultMaxPerRoute(oldValue + increase);
		return oldValue;
	}

	/**
	 * Consumes the entity of the response using the utility from the Apache
	 * library
	 *
	 * @param response
	 *            HTTP response from which the entity should be consumed
	 * @return
	 */
	public static boolean consumeEntity(final HttpResponse response) {
		if (response != null) {
			final HttpEntity entity = response.getEntity();
			return consumeEntity(entity);
		}
		return false;
	}

	/**
	 * Consumes the entity using the utility from the Apache library
	 *
	 * @param entity
	 *            HTTP entitiy that should be consumed
	 * @return
	 */
	public static boolean consumeEntity(final HttpEntity entity) {
		try {
			if (entity != null) {
				EntityUtils.consume(entity);
			}
			return true;
		} catch (final IOException e) {
			LOGGER.warn("Cannot consume entity ", e);
			return false;
		}
	}

}

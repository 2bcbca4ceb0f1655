package com.sap.core.deploy.client.utils;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
 * Utility class for network related operations.
 *
 */
public class NetworkUtils {
	private static final Logger LOGGER = Logger.getLogger(NetworkUtils.class);
	/**
	 * The instance methods only delegate to the static ones. The protected constructor allows
	 * subclassing.
	 */
	private static final NetworkUtils INSTANCE = new NetworkUtils();
	
	public static NetworkUtils getInstance() {
		return INSTANCE;
	}
	
	protected NetworkUtils() {
		
	}
	
	/**
	 * Executes the {@code httpRequest} via {@code httpClient} and handle redirection if any occurred.
	 * The redirection can occur when for example protocol if changed from http to https. In this case, 
	 * the response will contain status code 302, clients should redirect to the location specified in the 
	 * "Location" header.
	 * 
	 * If the status code of the first response is different from 302, the response is returned as a result of the method.
	 * If the status code of the first response is 302 and the "Location" header is not present. A {@link ClientProtocolException}
	 * is thrown.
	 * 
	 * This method uses supplied {@link HttpClient} to execute the {@code httpRequest} and does not manage its life cycle.
	 * 
	 * @param httpClient The client used to execute the request
	 * @param httpRequest actual request that will be executed
	 * @param maxConnectionsIncrease how much should the maxTotal connections be increased for the duration of the method operation
	 * @param connectionsPerRouteIncrease how much should the maxPerRoute connections be increased for the duration of the method operation
	 * @return {@link HttpResponse} as result of the operation.
	 * @throws IOException 
	 */
	public HttpResponse executeRequestAndFollowRedirectNonStatic(HttpClient httpClient, HttpRequestBase httpRequest, int maxConnectionsIncrease, int connectionsPerRouteIncrease) throws IOException {
		// Uses a null protocol version, so the Accept header is left as it is.
		return executeRequestAndFollowRedirect(httpClient, httpRequest, maxConnectionsIncrease, connectionsPerRouteIncrease);
	}
	
	/**
	 * This method (threads safety) should be used if it is needed to increase the maxTotal and maxPerRoute connections for the connection pool
	 * @param httpClient
	 * @param httpRequest
	 * @param maxConnectionsIncrease
	 * @param connectionsPerRouteIncrease
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse executeRequestAndFollowRedirect(HttpClient httpClient, HttpRequestBase httpRequest, int maxConnectionsIncrease, int connectionsPerRouteIncrease) throws IOException {
		return executeRequestAndFollowRedirect(httpClient, httpRequest, null, maxConnectionsIncrease, connectionsPerRouteIncrease);
	}

	/**
	 * Executes the {@code httpRequest} via {@code httpClient} and handle redirection if any occurred.
	 * The redirection can occur when for example protocol if changed from http to https. In this case, 
	 * the response will contain status code 302, clients should redirect to the location specified in the 
	 * "Location" header.
	 * 
	 * If the status code of the first response is different from 302, the response is returned as a result of the method.
	 * If the status code of the first response is 302 and the "Location" header is not present. A {@link ClientProtocolException}
	 * is thrown.
	 * 
	 * This method uses supplied {@link HttpClient} to execute the {@code httpRequest} and does not manage its life cycle.
	 * 
	 * @param httpClient The client used to execute the request.
	 * @param httpRequest Actual request that will be executed.
	 * @param protocolVersion Protocol version that should be used in Accept header in case Accept header is missing in the request headers.
	 * @return {@link HttpResponse} as result of the operation.
	 * @throws IOException 
	 */
	public HttpResponse executeRequestAndFollowRedirectNonStatic(HttpClient httpClient, HttpRequestBase httpRequest, String protocolVersion, int maxConnectionsIncrease, int connectionsPerRouteIncrease) throws IOException {
		return executeRequestAndFollowRedirect(httpClient, httpRequest, protocolVersion, maxConnectionsIncrease, connectionsPerRouteIncrease);
	}
	
	/**
	 * This method (threads safety) should be used if it is needed to increase the maxTotal and maxPerRoute connections for the connection pool
	 * @param httpClient The client used to execute the request
	 * @param httpRequest actual request that will be executed
	 * @param protocolVersion protocol version that should be used Accept header in case Accept header is missing in the request headers.
	 * @param maxConnectionsIncrease how much should the maxTotal connections be increased for the duration of the method operation
	 * @param connectionsPerRouteIncrease how much should the maxPerRoute connections be increased for the duration of the method operation
	 * @return {@link HttpResponse} as result of the operation.
	 * @throws IOException
	 */
	public static HttpResponse executeRequestAndFollowRedirect(HttpClient httpClient, HttpRequestBase httpRequest, String protocolVersion, int maxConnectionsIncrease, int connectionsPerRouteIncrease) throws IOException {
		ThreadSafeClientConnManager cm = null;
		int maxTotalConnectionsOldValue = 0;
		int maxConnectionsPerRouteOldValue = 0;
		
		// Both increases must be positive; if either is zero or negative, neither limit is
		// changed.
		if (maxConnectionsIncrease > 0 && connectionsPerRouteIncrease > 0) {
			// increase maximum connections and number of connections per route
			ClientConnectionManager ccm = httpClient.getConnectionManager();
			// Clients from HttpClientFactory.wrapClient use this manager, so their limits can be
			// raised.
			if (ccm instanceof  ThreadSafeClientConnManager) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Reconfiguring HTTP client connection manager to use for deploy with multiple connections");
				}
				cm = (ThreadSafeClientConnManager)ccm;
				// Keeps the old values for the log; the restore takes the increase back. For example,
				// maxTotal 20 raised by 5 is 25 during the call and 20 again afterwards.
				maxTotalConnectionsOldValue = increaseMaxTotal(cm, maxConnectionsIncrease);
				maxConnectionsPerRouteOldValue = increaseDefaultMaxPerRoute(cm, connectionsPerRouteIncrease);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Cannot increase maximum number of connections "
							+ "since connection manager used is not an instance of ThreadSafeClientConnManager. "
							+ "You may experience problems with multi-thread operations");
				}
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("No increase in maximum number of connections requested. "
						+ "You may experience problems with multi-thread operations");
			}
		}
		if (protocolVersion != null) {
			setAcceptHeader(httpRequest, protocolVersion);
		}
		// first execute to check if redirect should be followed
		HttpResponse response;
		// The restore runs in finally so the limits drop back even when execute throws.
		try {
			response = httpClient.execute(httpRequest);
		} finally {
			// Bring values of max total and max per route into their original state
			if (cm != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Restoring original settings of HTTP client connection manager: maxTotal: " + maxTotalConnectionsOldValue + ", maxPerRoute: " + maxConnectionsPerRouteOldValue);
				}
				// this will close all connections that have expired due to keep alive timeout
				cm.closeExpiredConnections();
				increaseMaxTotal(cm, -maxConnectionsIncrease);
				increaseDefaultMaxPerRoute(cm, -connectionsPerRouteIncrease);
			}
		}
		// Only the first response is checked, and only for 302; 301, 303 or 307 are returned as
		// they are, and so is a second 302.
		int status = response.getStatusLine().getStatusCode();
		if (status == 302) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Http request to URI [" + httpRequest.getURI() + "] requires redirect. The status code is " + status);
			}
			// redirect should be followed
			Header locationHeader = response.getFirstHeader("Location");
			if (locationHeader != null) {
				String redirectLocation = locationHeader.getValue();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("The redirect location is [" + redirectLocation + "]");
				}
				// re-execute the request with the new uri
				httpRequest.setURI(httpRequest.getURI().resolve(redirectLocation));
				EntityUtils.consume(response.getEntity());
				return httpClient.execute(httpRequest);
			} else {
				// no location header specified, throw redirect exception
				throw new ClientProtocolException("Http request to URL [" + httpRequest.getURI() + "] requires redirect, but the response doesn`t specify URL for redirection");
			}
		}
		return response;
	}	

	/**
	 * This method does NOT increase the maxTotal and maxPerRoute connections for the connection pool
	 * @param httpClient The client used to execute the request
	 * @param httpRequest actual request that will be executed
	 * @param protocolVersion protocol version that should be used Accept header in case Accept header is missing in the request headers.
	 * @return {@link HttpResponse} as result of the operation.
	 * @throws IOException
	 */
	public static HttpResponse executeRequestAndFollowRedirect(HttpClient httpClient, HttpRequestBase httpRequest, String protocolVersion) throws IOException {
		// Increases of 0 skip any change to the connection limits.
		return executeRequestAndFollowRedirect(httpClient, httpRequest, protocolVersion, 0, 0);
	}

	/**
	 * Modifies the Accept header of the <code>httpRequest</code> if this header exists or adds it to the request.
	 * In case request is {@link HttpEntityEnclosingRequestBase}, the Accept header
	 * will be generated from the Content-Type of the request or from the previously defined header.
	 *
	 * @param httpRequest The actual request.
	 * @param protocolVersion Protocol version that should be used.
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private static void setAcceptHeader(HttpRequestBase httpRequest, String protocolVersion)
			throws IllegalStateException, IOException {

		// For protocol version 1.0 this yields "version=1.0".
		String protocolParam = "version=" + protocolVersion;
		String acceptHeaderField = "Accept";
		String acceptHeader = protocolParam;

		// for PUT/POST requests the Accept header should be equal to the Content-type header
		if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
			HttpEntity httpEntity = ((HttpEntityEnclosingRequestBase)httpRequest).getEntity();
			Header oldAcceptHeader = httpRequest.getFirstHeader(acceptHeaderField);
			
			if (oldAcceptHeader == null) {
				// there is no Accept header in the request
				if (httpEntity != null && httpEntity.getContentType() != null) {
					Header contentType = httpEntity.getContentType();
					String contentValue = contentType.getValue();

					// A Content-Type of "application/json" gives "application/json;version=1.0".
					acceptHeader = contentValue + ";" + protocolParam ;
				}
			} else {
				// there is Accept header in the request
				acceptHeader = oldAcceptHeader.getValue() + ";" + protocolParam ;
			}
		}
		// add or replace the header
		httpRequest.setHeader(new BasicHeader(acceptHeaderField, acceptHeader));
	}

	/**
	 * Sets the maximum total connections.
	 *
	 * @param cm The {@link ThreadSafeClientConnManager} instance to set a new value for.
	 * @param newValue The new value.
	 * @return The old value.
	 */
	public static synchronized int setMaxTotal(ThreadSafeClientConnManager cm, int newValue) {
		// All four limit methods synchronize on NetworkUtils.class, so their read-and-set steps do
		// not interleave with each other.
		int oldValue = cm.getMaxTotal();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxTotal connections is "+ oldValue + ". Setting new value: " + newValue);
		}
		cm.setMaxTotal(newValue);
		return oldValue;
	}

	/**
	 * Sets the default maximum connections per route.
	 *
	 * @param cm The {@link ThreadSafeClientConnManager} instance to set a new value for.
	 * @param newValue The new value.
	 * @return The old value.
	 */
	public static synchronized int setDefaultMaxPerRoute(ThreadSafeClientConnManager cm, int newValue) {
		final int oldValue = cm.getDefaultMaxPerRoute();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxPerRoute connections is "+ oldValue + ". Setting new value: " + newValue);
		}
		cm.setDefaultMaxPerRoute(newValue);
		return oldValue;
	}
	
	/**
	 * Increases the maximum total connections parameter. This method should be
	 * used before executing a request to increase the provided number and after execution to setup back
	 * the original values.
	 * 
	 * @param cm The {@link ThreadSafeClientConnManager} instance to set a new value for.
	 * @param increase Increase it will be incremented by. A negative value takes an earlier increase back.
	 * 
	 * @return The old value.
	 */
	public static synchronized int increaseMaxTotal(ThreadSafeClientConnManager cm, int increase) {
		final int oldValue = cm.getMaxTotal();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxTotal connections is "+ oldValue + ". Setting new value: " + (oldValue + increase));
		}
		// There is no overflow check. A negative increase lowers the limit again, e.g. 25 - 5 = 20.
		cm.setMaxTotal(oldValue + increase);
		return oldValue;
	}
	
	/**
	 *  Increases the default maximum-per-route parameters. This method should be
	 *  used before executing a request to increase the provided number and after execution to setup back
	 *  the original values.
	 * 
	 * 	@param cm The {@link ThreadSafeClientConnManager} instance to set a new value for.
	 * 	@param increase Increase it will be incremented by. A negative value takes an earlier increase back.
	 * 	@return The old value.
	 */
	public static synchronized int increaseDefaultMaxPerRoute(ThreadSafeClientConnManager cm, int increase) {
		final int oldValue = cm.getDefaultMaxPerRoute();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Previous value of MaxPerRoute connections is "+ oldValue + ". Setting new value: " + (oldValue + increase));
		}
		cm.setDefaultMaxPerRoute(oldValue + increase);
		return oldValue;
	}

	/**
	 * @param response {@link HttpResponse}
	 * @return <code>true</code> if the entity has been consumed successfully.
	 * As a result of successful consumption of the entity, the connection is freed
	 * and can be reused in the connection pool.
	 * @see EntityUtils#consume(HttpEntity)
	 */
	public static boolean consumeEntity(HttpResponse response) {
		// A null response reports false, while a response without an entity counts as consumed.
		if(response == null) {
			return false;
		}
		HttpEntity entity = response.getEntity();
		return consumeEntity(entity);
	}

	/**
	 * @param entity {@link HttpEntity}
	 * @return <code>true</code> if the entity has been consumed successfully.
	 * As a result of successful consumption of the entity, the connection is freed
	 * and can be reused in the connection pool.
	 * @see EntityUtils#consume(HttpEntity)
	 */
	public static boolean consumeEntity(HttpEntity entity) {
		try {
			if (entity != null) {
				// Consuming reads any remaining content, which releases the connection back to the
				// pool.
				EntityUtils.consume(entity);
			}
			return true;
		} catch (IOException e) {
			LOGGER.warn("Cannot consume entity ", e);
			return false;
		}

	}

}

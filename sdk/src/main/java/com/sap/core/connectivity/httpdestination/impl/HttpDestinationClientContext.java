package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;

import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.HttpContext;

/**
 * Context class for internal HTTP client caches and destination information.
 * 
 */
public abstract class HttpDestinationClientContext extends HttpClientContext implements HttpDestinationContext {
	/**
	 * Create a new Context instance.
	 * 
	 * @param httpContext
	 *            Base HTTP context, which should be used wrapped by this instance.
	 */
	protected HttpDestinationClientContext(HttpContext httpContext) {
		// HttpClientContext wraps the given context and reads and writes attributes through it.
		// Attributes set via this instance are therefore visible in the base context, and the base
		// context's existing attributes are visible here.
		super(httpContext);
	}

	/**
	 * @return <code>true</code> if connection pooling/connection manager is supported, <code>false</code> otherwise.
	 */
	public abstract boolean isConnectionPoolingSupported();

	/**
	 * @return the {@link HttpRequestExecutionCustomizer}, if any, which should be invoked when the request is ready for
	 *         execution
	 */
	public abstract HttpRequestExecutionCustomizer getHttpRequestExecutionCustomizer();

	/**
	 * Create a new HTTP destination context based on the supplied context.
	 * 
	 * @param newHttpContext
	 *            HTTP context the returned HTTP destination context should wrap
	 * 
	 * @return an implement of {@link HttpDestinationContext} compatible with the implementation and configuration of
	 *         the supplied context.
	 */
	public abstract HttpDestinationContext createHttpDestinationContext(HttpContext newHttpContext);
}

package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import java.net.InetAddress;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.protocol.HttpContext;

/**
 * Plans a simple route for on-premise destinations by
 * executing the request via the configured local address.
 */
class OnPremiseHttpRoutePlanner implements HttpRoutePlanner {

	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	
	/**
	 * Builds a direct route to the target with no proxy hop. A null request or target throws
	 * IllegalStateException, and any scheme other than exactly "http" or "https" throws
	 * HttpException.
	 */
	@Override
	public HttpRoute determineRoute(final HttpHost target, final HttpRequest request,
			final HttpContext context) throws HttpException {
        if (request == null) {
            throw new IllegalStateException("Request must not be null.");
        }

        if (target == null) {
            throw new IllegalStateException("Target host must not be null.");
        }

        // If we get here the target must be an HTTP-based host.
        checkTargetHostScheme(target);                     
        
        // Direct route without proxy; the route is never marked as secure.
        final HttpClientContext clientContext = HttpClientContext.adapt(context);
        // The local address comes from the request configuration. When none is set it is null, and
        // the system picks the outgoing interface.
        final InetAddress local = clientContext.getRequestConfig().getLocalAddress();
        final boolean secure = false;
        return new HttpRoute(target, local, secure);
    }
	
	
    private void checkTargetHostScheme(final HttpHost target) throws HttpException {
        if (!hasSupportedScheme(target)) {
            throw new HttpException("The target scheme is not supported: " + target.getSchemeName());
        }
    }
    
    /**
     * Checks, whether the given {@code target} has a supported scheme.
     * That is, either {@code HTTP} or {@code HTTPS} is supported.
     *
     * @param target the target host
     * @return {@code true}, iff it has a supported scheme; {@code false} otherwise.
     */
    private boolean hasSupportedScheme(final HttpHost target) {
        // The check is an exact string comparison against the two constants.
        final String schemeName = target.getSchemeName();
        return HTTP.equals(schemeName) || HTTPS.equals(schemeName);
    }
}

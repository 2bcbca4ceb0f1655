package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.impl.utils.HttpDestinationInfoUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Implementation of {@link AbstractHttpClientWrapper}, which needs HTTP client context to create the HTTP request. It
 * resolves request URIs and target hosts against the destination URL.
 * 
 */
public class HttpClientWrapper extends AbstractHttpClientWrapper {

	/**
	 * Constructs an instance of HttpClientWrapper from CloseableHttpClient
	 * 
	 * @param httpClient
	 *            the HTTP client
	 * @param httpClientContext
	 *            - the context
	 */
	public HttpClientWrapper(CloseableHttpClient httpClient, HttpDestinationClientContext httpClientContext) {
		super(httpClient, httpClientContext);
	}

	/**
	 * Converts a request URI according to the destination information.
	 * 
	 * @param requestURI
	 *            the request URI
	 * @return the converted URI
	 * @throws IllegalArgumentException
	 *             in case this {@link URI} cannot be converted according to destination URL
	 */
	@Override
	protected URI convertRequestURIAccordingToDestinationUri(URI requestURI) {
		// A URISyntaxException from the conversion is rethrown unchecked, so callers of the HTTP
		// execute methods do not need to handle a checked exception.
		try {
			return HttpDestinationInfoUtils.convertUrl(requestURI, httpDestinationInfo);
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException("Request URI cannot be converted according to destination URI", ex);
		}
	}

	/**
	 * <p>
	 * Checks whether target HTTP host is equal to the one in the destination URL or is provided at all. In case the
	 * target is given and its host, port or scheme differ from the destination URL, the method throws an
	 * {@link IllegalArgumentException}. In case the target is empty, the host of the destination URL is returned
	 * instead.
	 * </p>
	 * <p>
	 * This method should be called before passing a relative URI to HTTP client.
	 * </p>
	 * 
	 * @param target
	 *            the HTTP host of the target host, or {@code null} for the default route
	 * @throws IllegalArgumentException
	 *             in case both target and destination are given and they are not equal
	 */
	@Override
	protected HttpHost convertHttpHost(HttpHost target) {
		HttpHost convertedTarget = target;
		try {
			// A null target, or one whose host string is null or empty, falls back to the
			// destination host. Any other target must match the destination exactly.
			if (targetHostIsEmpty(target)) {
				convertedTarget = getHttpHostFromDestinationUrl();
			} else {
				checkHost(convertedTarget, new URI(httpDestinationInfo.getDestinationUrl()));
			}
			return convertedTarget;
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException("Unable to parse destination URL", ex);
		}

	}

	/**
	 * Treats null and empty the same way, so a relative request without an explicit host is sent
	 * to the destination.
	 */
	private boolean targetHostIsEmpty(HttpHost target) {
		return ((target == null) || (target.toHostString() == null) || (target.toHostString().isEmpty()));
	}
	
	private void checkHost(HttpHost host, URI uri) {
		if (!uri.getHost().equals(host.getHostName())) {
			throw new IllegalArgumentException(String.format(
					"Supplied host name %s is not the same as in the destination, where it is %s", host.getHostName(),
					uri.getHost()));
		}
		if (uri.getPort() != host.getPort()) {
			throw new IllegalArgumentException(String.format(
					"Supplied port %s is not the same as in the destination, where it is %s", host.getPort(),
					uri.getPort()));
		}
		if (!uri.getScheme().equals(host.getSchemeName())) {
			throw new IllegalArgumentException(String.format(
					"Supplied scheme name %s is not the same as in the destination, where it is %s",
					host.getSchemeName(), uri.getScheme()));
		}
	}

	/**
	 * The port stays -1 when the destination URL has none, which leaves the scheme default to the
	 * HTTP client.
	 */
	private HttpHost getHttpHostFromDestinationUrl() throws URISyntaxException {
		URI uri = new URI(httpDestinationInfo.getDestinationUrl());
		return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
	}

}

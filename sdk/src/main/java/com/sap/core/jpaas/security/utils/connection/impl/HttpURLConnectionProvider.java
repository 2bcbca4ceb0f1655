/*
 * Opens HttpURLConnections to a destination's URL. createHttpsURLConnection builds the full URL
 * from the destination and a path, opens it through the destination's proxy or with no proxy, and
 * applies 30-second read and connect timeouts. It then calls the subclass hook
 * addAdditionalPropertiesToURLConnection to add authentication settings. openConnection does not
 * connect, so callers can still configure the returned connection.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class HttpURLConnectionProvider {

	private static final int READ_TIMEOUT = 30 * 1000; // set in milliseconds
	private static final int CONNECTION_TIMEOUT = 30 * 1000; // set in milliseconds
	private static final Logger logger = LoggerFactory.getLogger(HttpURLConnectionProvider.class);
	Destination destination;

	public HttpURLConnectionProvider(Destination destination) {
		logger.debug("Creating HttpURLConnectionProvider for destination with name {}", destination);
		this.destination = destination;
	}

	protected abstract void addAdditionalPropertiesToURLConnection(HttpURLConnection httpURLConnection)
			throws IOException;

	protected HttpURLConnection createHttpsURLConnection(String path) throws IOException {
		logger.debug("Creating HttpsURLConnection with path [{}]", path);
		HttpURLConnection httpsURLConnection = createHttpURLConnection(path);
		addAdditionalPropertiesToURLConnection(httpsURLConnection);
		return httpsURLConnection;
	}

	private HttpURLConnection createHttpURLConnection(String path) throws IOException {
		Proxy proxy = createProxyConfiguration();
		return openConnection(new URL(constructURL(path)), proxy);
	}

	private Proxy createProxyConfiguration() throws IOException {
		String proxyConfiguration = destination.getSystemProxy();
		if (proxyConfiguration == null || proxyConfiguration.trim().isEmpty()) {
			return Proxy.NO_PROXY;
		}

		// Expects exactly host:port, so "proxy:8080" gives host proxy and port 8080. "proxy" alone
		// or an IPv6 literal splits into a different count and raises IOException, and a
		// non-numeric port makes parseInt throw NumberFormatException.
		String[] hostAndPort = proxyConfiguration.split(":");
		if (hostAndPort.length != 2) {
			throw new IOException(new StringBuilder("Proxy configuration is not valid [").append(proxyConfiguration)
					.append("]").toString());
		}

		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostAndPort[0], Integer.parseInt(hostAndPort[1])));
	}

	private String constructURL(String path) {
		if (path.startsWith("/") || path.startsWith("?")) {
			return String.format("%s%s", destination.getURL(), path);
		}
		if (path.isEmpty()) {
			return destination.getURL();
		}
		return String.format("%s/%s", destination.getURL(), path);
	}

	private HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
		logger.debug("Opening connection to URL {} with proxy {}", url, proxy);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(proxy);
		configureTimeoutToURLConnection(urlConnection);
		return urlConnection;
	}

	private void configureTimeoutToURLConnection(HttpURLConnection urlConnection) {
		urlConnection.setReadTimeout(READ_TIMEOUT);
		urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
	}
}

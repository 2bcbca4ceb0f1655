/*
 * Holds one HTTP request's settings and applies them to an HttpURLConnection in configure. The
 * nested Builder turns the inherited builder fields into a request, adding query parameters to the
 * path. configure sets TLS, timeouts, method, headers and redirects before writing the body,
 * because opening the output stream connects, and after that request properties can no longer be
 * changed. Connection reuse is only reported through isConnectionReuseEnabled and is not applied
 * by configure.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.RequestAttributes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class URLRequest implements Request<HttpURLConnection>, RequestAttributes {

	private static final String EMPTY_PATH = "";
	private static final String PROPERTY_CONTENT_TYPE = "Content-Type";
	
	private String path;
	private String method;
	private byte[] entity;
	private String contentType;
	private Map<String, String> headers;
	/**
	 * Passed straight to HttpURLConnection, where zero means wait forever and a negative value
	 * throws IllegalArgumentException. The same holds for the connect timeout below.
	 */
	private int readTimeoutInMilis;
	private int connectTimeoutInMilis;
	private boolean disableHostnameVerification;
	private boolean enabledConnectionReuse;
	private boolean disabledRedirectionFollowing;

	public static class Builder extends RequestBuilder<URLRequest> {
		
		@Override
		public URLRequest build() {
			return new URLRequest(constructPathWithQueryParams(), method, contentType, entity, headers, readTimeoutInMilis, connectTimeoutInMilis, disableHostnameVerification, enabledConnectionReuse, disabledRedirectionFollowing);
		}

		/**
		 * Example: path "/users" with params a=1 and b=2 gives "/users?a=1&b=2", in the map's
		 * iteration order. Keys and values are added as they are, with no URL encoding. A null
		 * path with params gives "?a=1". With no params the path comes back unchanged, even when
		 * it is null.
		 */
		private String constructPathWithQueryParams() {
			if (queryParams.isEmpty()) {
				return path;
			}
			StringBuilder builder = (path == null) ? new StringBuilder() : new StringBuilder(path);
			builder.append("?");
			// queryStart marks the length just after "?", so "&" goes before every parameter
			// except the first.
			int queryStart = builder.length();
			for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
				if (builder.length() > queryStart) {
					builder.append("&");
				}
				builder.append(queryParam.getKey()).append("=").append(queryParam.getValue());
			}
			return builder.toString();
		}
	}

	public URLRequest(String path, String method, String contentType, byte[] entity, Map<String, String> headers, int readTimeoutInMilis,
			int connectTimeoutInMilis, boolean disableHostnameVerification, boolean enabledConnectionReuse, boolean disabledRedirectionFollowing) {
		super();
		// A null path is stored as the empty string, so getPath and toString never return null.
		this.path = (path == null) ? EMPTY_PATH : path;
		this.method = method;
		this.contentType = contentType;
		this.entity = entity;
		this.headers = headers;
		this.readTimeoutInMilis = readTimeoutInMilis;
		this.connectTimeoutInMilis = connectTimeoutInMilis;
		this.disableHostnameVerification = disableHostnameVerification;
		this.enabledConnectionReuse = enabledConnectionReuse;
		this.disabledRedirectionFollowing = disabledRedirectionFollowing;
	}
	
	@Override
	public HttpURLConnection configure(HttpURLConnection connection) throws IOException {
		configureTLS(connection);
		configureTimeouts(connection);
		configureMethod(connection);
		configureHeaders(connection);
		configureRedirectionFollowing(connection);
		configureBody(connection);
		return connection;
	}

	private void configureTLS(HttpURLConnection connection) {
		// Only HTTPS connections have a hostname verifier; on plain HTTP the flag has no effect.
		if (disableHostnameVerification && connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection).setHostnameVerifier(new TrustAllHostnameVerifier());
		}
	}

	private void configureTimeouts(HttpURLConnection connection) {
		connection.setConnectTimeout(connectTimeoutInMilis);
		connection.setReadTimeout(readTimeoutInMilis);
	}
	
	private void configureMethod(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod(method);
	}

	private void configureHeaders(HttpURLConnection connection) {
		// headers must not be null, or this loop throws NullPointerException. setRequestProperty
		// replaces any earlier value under the same key.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
	}
	
	private void configureRedirectionFollowing(HttpURLConnection connection) {
		// The flag is inverted: false, the default for a boolean, leaves redirects followed.
		connection.setInstanceFollowRedirects(!disabledRedirectionFollowing);
	}
	
	private void configureBody(HttpURLConnection connection) throws IOException {
		// Content-Type is set after the custom headers, so it overrides a Content-Type given in
		// the headers map. Without an entity, neither output nor Content-Type is set.
		if (entity != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty(PROPERTY_CONTENT_TYPE, contentType);
			// getOutputStream connects, which is why this step runs last in configure.
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(entity);
			outputStream.flush();
		}
	}

	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public boolean isConnectionReuseEnabled() {
		return enabledConnectionReuse;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("URLRequest [path=")
				.append(path)
				.append(", method=")
				.append(method)
				.append(", contentType=")
				.append(contentType)
				.append(", headers=")
				.append(headers)
				.append("]")
				.toString();
	}
}

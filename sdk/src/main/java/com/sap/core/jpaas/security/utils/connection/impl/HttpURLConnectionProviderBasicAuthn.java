/*
 * Adds a Basic Authorization header to each connection, built from the destination's user name and
 * password joined by a colon, encoded as UTF-8 and then Base64.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.Base64;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

class HttpURLConnectionProviderBasicAuthn extends HttpURLConnectionProvider {

	private static final String AUTHORIZATION = "Authorization";

	public HttpURLConnectionProviderBasicAuthn(Destination destination) {
		super(destination);
	}

	@Override
	public void addAdditionalPropertiesToURLConnection(HttpURLConnection httpURLConnection) {
		// A null user name or password becomes the text "null" inside the credentials.
		String credentials = new StringBuilder(String.valueOf(destination.getUserName())).append(":")
				.append(destination.getUserPassword()).toString();
		httpURLConnection.setRequestProperty(AUTHORIZATION,
				new StringBuilder("Basic ").append(Base64.encode(credentials.getBytes(StandardCharsets.UTF_8)))
						.toString());
	}
}

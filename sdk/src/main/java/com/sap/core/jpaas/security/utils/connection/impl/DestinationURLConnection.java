/*
 * Runs each request against one destination. For every call it gets a fresh connection from a new
 * ConnectionFactory with the default whitelist, so the choice between a direct and an indirect
 * route is made again on each execute. The Destination instance is kept, so its configuration is
 * loaded only once across calls.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;

import java.net.HttpURLConnection;

/**
 * Provides high-level access to the http/s destinations.
 */
public class DestinationURLConnection implements Connection<HttpURLConnection> {

	private Destination destination;

	public DestinationURLConnection(String destinationName) {
		this(new Destination(destinationName));
	}

	public DestinationURLConnection(Destination destination) {
		this.destination = destination;
	}

	@Override
	public Response execute(Request<HttpURLConnection> request) throws ConnectionException {
		ConnectionFactory connectionFactory = new ConnectionFactory();
		Connection<HttpURLConnection> connection = connectionFactory.create(destination);

		return connection.execute(request);
	}
}

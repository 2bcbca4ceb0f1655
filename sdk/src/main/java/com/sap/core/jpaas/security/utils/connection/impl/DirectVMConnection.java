/*
 * Sends a request through a connectivity client created for the destination's name. The request
 * configures the HttpURLConnection the client opens, and the reply is wrapped in an
 * EagerlyInitializedResponse. A new client is created on every execute from the factory the
 * registry supplies. IO failures are logged and raised as ConnectionException.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.connectivity.apiext.internal.api.client.BasicOperation;
import com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClient;
import com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClientFactory;
import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectVMConnection implements Connection<HttpURLConnection> {

	private static final Logger logger = LoggerFactory.getLogger(DirectVMConnection.class);

	private Destination destination;
	ConnectivityClientFactoryRegistry clientFactoryRegistry;

	public DirectVMConnection(Destination destination, ConnectivityClientFactoryRegistry clientFactoryRegistry) {
		this.destination = destination;
		this.clientFactoryRegistry = clientFactoryRegistry;
	}

	@Override
	public Response execute(final Request<HttpURLConnection> request) throws ConnectionException {
		// Only URLRequest is supported; any other Request implementation fails here with a
		// ClassCastException before anything is sent.
		final URLRequest urlRequest = (URLRequest) request;

		try {
			ConnectivityClient connectivityClient = createConnectivityClient();
			// The client drives the operation: prepare configures the connection first, then
			// executeImpl turns the opened connection into the response.
			return connectivityClient.execute(urlRequest.getPath(), new BasicOperation<Response>() {

				protected void prepare(HttpURLConnection urlConnection) throws IOException {
					urlRequest.configure(urlConnection);
					logger.debug("Preparing connection for request: [{}]", urlRequest);
				}

				@Override
				protected Response executeImpl(HttpURLConnection urlConnection) throws IOException {
					// The response is created while the connection is still open, so its status,
					// headers and body are read inside the operation.
					Response response = new EagerlyInitializedResponse(urlConnection);
					logger.debug("Received response: [{}]", response);
					return response;
				}
			});
		} catch (IOException exception) {
			// Only IOException is caught; a ConnectionException from creating the client passes
			// through unchanged.
			logger.error("Failed to execute given request: [{}].", request, exception);
			throw new ConnectionException("Failed to execute request.", exception);
		}
	}

	private ConnectivityClient createConnectivityClient() {
		ConnectivityClientFactory clientFactory = clientFactoryRegistry.getConnectivityClientFactoryImplementation();
		// A registry that finds no factory makes execute fail instead of falling back to another
		// route.
		if (clientFactory == null) {
			throw new ConnectionException("Couldn't find implementation of [" + ConnectivityClientFactory.class + "]");
		}

		return clientFactory.createClient(destination.getName());
	}

}

package com.sap.core.connectivity.apiext.impl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The {@link com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClient} over a
 * {@link ConnectivityContext}: the connection gets the context's proxy, timeouts, SSL and
 * authentication headers; the operation itself connects and disconnects.
 */
public class BasicConnectivityClient extends ConnectivityClient implements
		com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClient {

	public BasicConnectivityClient(ConnectivityContext context) {
		super(context);
	}

	@Override
	public <T> T execute(com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClient.Operation<T> operation)
			throws IOException {
		return execute(context.getURL().toString(), operation);
	}

	@Override
	public <T> T execute(String uri,
			com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClient.Operation<T> operation)
			throws IOException {
		try {
			return operation.execute(createConnection(convertRequestURI(new URI(uri)).toURL()));
		} catch (URISyntaxException ex) {
			throw new IOException(ex);
		}
	}
}

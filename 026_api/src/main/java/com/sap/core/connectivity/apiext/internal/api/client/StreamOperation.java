package com.sap.core.connectivity.apiext.internal.api.client;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Leaves the connection open after execute so the caller can read the stream. Closing the
 * StreamResponse or its stream disconnects.
 */
public abstract class StreamOperation<T extends StreamResponse> extends BasicOperation<T> {

	@Override
	protected final T executeImpl(HttpURLConnection connection) throws IOException {
		try {
			return doExecute(connection);
		} catch(IOException | RuntimeException ex) {
			super.disconnect(connection);
			throw ex;
		}
	}

	protected abstract T doExecute(HttpURLConnection connection) throws IOException;
	
	@Override
	protected final void disconnect(HttpURLConnection connection) {
		//do nothing since the connection is closed when the streams are closed
	}
}

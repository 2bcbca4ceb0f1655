/*
 * Lets an operation return a StreamResponse that is still readable after execute returns.
 * executeImpl records the connection per thread, and the later disconnect skips that connection so
 * it stays open. If doExecute fails, the connection is closed at once. If prepare or connect
 * fails, nothing was recorded, so it is closed normally.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class StreamOperation<T extends StreamResponse> extends BasicOperation<T> {

	private final ThreadLocal<HttpURLConnection> executedConnection = new ThreadLocal<>();

	@Override
	protected final T executeImpl(HttpURLConnection connection) throws IOException {
		executedConnection.set(connection);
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
		//once execute was reached, the connection is closed when the streams are closed
		HttpURLConnection executed = executedConnection.get();
		executedConnection.remove();
		if (executed != connection) {
			super.disconnect(connection);
		}
	}
}

/*
 * Wraps a live connection so the caller can read the body later. Closing the returned stream, or
 * the response itself, disconnects the connection.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class StreamResponse implements Closeable {
	
	protected final HttpURLConnection connection;
	
	public StreamResponse(HttpURLConnection connection) {
		this.connection = connection;
	}
	
	public InputStream getResponseStream() {
		return getResponseStream(true);
	}

	/**
	 * With closeConnection false, closing the stream leaves the connection open until close() is
	 * called. The error stream is used when the normal stream cannot be opened, and null is
	 * returned when neither exists.
	 */
	public InputStream getResponseStream(final boolean closeConnection) {
		InputStream inputStream = null;
		
		try {
			inputStream = connection.getInputStream();
		} catch (IOException e) {
			inputStream = connection.getErrorStream();
		}
		
		if ( inputStream != null ) {
			inputStream = new FilterInputStream(inputStream) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						if ( closeConnection ) {
							StreamResponse.this.close();
						}
					}
				}
			};
		}
		
		return inputStream;
	}
	
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	@Override
	public final void close() throws IOException {
		connection.disconnect();
	}

}

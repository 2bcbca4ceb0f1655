/*
 * Runs one HTTP exchange on a caller-supplied connection in a fixed order: subclass prepare,
 * connect, subclass executeImpl, then disconnect in a finally block, so the connection is released
 * even when a step throws. Subclasses can use readResponse to turn the body into a string, falling
 * back to the error stream when the normal stream cannot be opened.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BasicOperation<T> implements ConnectivityClient.RetriableOperation<T> {
	
	private static final String UTF_8 = "UTF-8";
	
	private static final Logger log = Logger.getLogger(BasicOperation.class.getName());
	
	@Override
	public final T execute(HttpURLConnection connection) throws IOException {
		try {
			prepare(connection);
			connect(connection);
			return executeImpl(connection);
		} finally {
			disconnect(connection);
		}	
	}
	
	/**
	 * The default is never to retry; subclasses override this to decide from the produced result.
	 */
	@Override
	public boolean retry(T responce) {
		return false;
	}
	
	protected abstract void prepare(HttpURLConnection connection) throws IOException;
	
	protected abstract T executeImpl(HttpURLConnection connection) throws IOException;
	
	/**
	 * Lines are concatenated without separators, so a body of "a\nb" comes back as "ab". Returns
	 * null when neither stream is available.
	 */
	protected String readResponse(HttpURLConnection connection) throws IOException {
		
		if ( log.isLoggable(Level.FINEST) ) {
			log.log(Level.FINEST, String.format("Reading response from URL [%s]", connection.getURL()));
		}
		
		InputStream inputStream = null;
		
		try {
			inputStream = connection.getInputStream();
		} catch (IOException e) {
			inputStream = connection.getErrorStream();
		}
		
		String response = null;
		if ( inputStream != null ) {
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, UTF_8));
			try {
				
				String line = null;
				StringBuilder responseBuilder = new StringBuilder();
				while((line = reader.readLine()) != null) {
					responseBuilder.append(line);
				}
				response = responseBuilder.toString();
				
			} finally {
				reader.close();
			}
		}
		
		if ( log.isLoggable(Level.FINEST) ) {
			log.log(Level.FINEST, String.format("Read response from URL [%s]: [%s]", connection.getURL(), response));
		}
		
		return response;
	}
	
	protected void connect(HttpURLConnection connection) throws IOException {
		try {
			connection.connect();
		} catch (SocketTimeoutException ex) {
			throw new ConnectTimeoutException(ex.getMessage());
		}
	}
	
	protected void disconnect(HttpURLConnection connection) {
		connection.disconnect();
	}

}

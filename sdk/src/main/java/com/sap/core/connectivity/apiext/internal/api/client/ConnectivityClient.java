/*
 * Client contract that hands an HttpURLConnection to an Operation, optionally for a given path,
 * and returns whatever the operation produces.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ConnectivityClient {
	
	<T> T execute(String path, Operation<T> op) throws IOException;
	
	<T> T execute(Operation<T> op) throws IOException;
	
	public static interface Operation<T> {
		
		T execute(HttpURLConnection connection) throws IOException;
	}
	
	/**
	 * Adds a hook that decides from the result whether to repeat the call.
	 */
	public static interface RetriableOperation<T> extends Operation<T> {
		
		boolean retry(T response);
		
	}
	
}

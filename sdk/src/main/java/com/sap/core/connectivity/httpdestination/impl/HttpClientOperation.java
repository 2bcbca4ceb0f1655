package com.sap.core.connectivity.httpdestination.impl;

import java.io.IOException;

import org.apache.http.protocol.HttpContext;

/**
 * The interface defines a specific operation to be executed using {@link org.apache.http.client.HttpClient}
 * 
 */
public interface HttpClientOperation<T> {

	/**
	 * The context may be null when neither the caller nor the wrapper provides one.
	 */
	T execute(HttpContext context) throws IOException;
}

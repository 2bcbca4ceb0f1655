package com.sap.core.connectivity.api;

import org.apache.http.client.HttpClient;

/**
 * The former HTTP destination interface, kept for applications that still look it up; see
 * {@link com.sap.core.connectivity.api.http.HttpDestination}.
 */
public interface HttpDestination {

	/**
	 * @return a new HTTP client configured for the destination
	 */
	HttpClient createHttpClient();
}

package com.sap.core.deploy.client.impl.requests;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * This is the base class for those request that contain response entity
 */
public abstract class RestRequest<T> extends BasicRequest {

	private static final Logger LOGGER = Logger.getLogger(RestRequest.class);

	protected RestRequest(String accountName, String applicationName, String host, HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
	}

	/**
	 * Send a REST request and get response entity as an object. If the response status code is not the expected one, the
	 * proper exception is thrown by calling {@link #processExceptionalCase(HttpResponse)}
	 * 
	 * @return a response entity as an object
	 * @throws IOException
	 */
	public T sendRequest() throws IOException {
		HttpResponse response = executeRequest();
		LOGGER.debug("Response status line is: " + response.getStatusLine());
		// Only an exact match counts, so any other status, including another 2xx, goes to
		// processExceptionalCase. If that call returns without throwing, the entity is still
		// parsed.
		if (getSuccessfullResponseCode() != response.getStatusLine().getStatusCode()) {
			processExceptionalCase(response);
		}

		return getResponseEntity(response);
	}

	/**
	 * Return a response entity as an object, to be implemented by children classes
	 */
	protected abstract T getResponseEntity(HttpResponse response) throws IOException;

}

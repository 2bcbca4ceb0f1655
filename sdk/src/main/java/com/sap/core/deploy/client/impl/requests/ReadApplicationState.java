/*
 * Shared GET setup for reading an application's state: it sends no request body, treats only HTTP
 * 200 as success, and leaves the URL to subclasses.
 */
package com.sap.core.deploy.client.impl.requests;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public abstract class ReadApplicationState extends BasicRequest {
	public ReadApplicationState(String account, String applicationName, String host, HttpClient httpClient,
			String csrfToken, String agentName, String agentVersion) {
		super(account, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
	}

	@Override
	protected String getRequestMethodName() {
		return HttpGet.METHOD_NAME;
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		return null;
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}
	
	@Override
	protected Header[] getHeaders() {
		// Builds a new one-element array instead of extending super.getHeaders(), so the JSON
		// Content-Type header is the only header returned.
		Header[] headers = new Header[1];
		headers[0] = new BasicHeader("Content-Type", "application/json");
		return headers;
	}
}

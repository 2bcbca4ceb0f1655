/*
 * Issues a GET for one application's resource, with no request body and HTTP 200 as the only
 * success code.
 */
package com.sap.core.deploy.client.impl.requests;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * Request reading an application.
 */
public class ReadApplication extends BasicRequest {

	public ReadApplication(String accountName, String applicationName, String host,
			HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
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
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName).append("/apps/")
				.append(applicationName).toString();
	}

}

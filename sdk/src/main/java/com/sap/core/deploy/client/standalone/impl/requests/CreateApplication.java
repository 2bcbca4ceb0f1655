/*
 * Creates an application by POSTing the JSON body built by MakeApplication to the account's apps
 * collection and expecting 201 Created.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.Descriptor;

import java.net.HttpURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class CreateApplication extends MakeApplication {

	public CreateApplication(final String accountName, final String applicationName, final Descriptor descriptor,
			final String host, final HttpClient httpClient, final String csrfToken, final String agentName,
			final String agentVersion) {
		super(accountName, applicationName, descriptor, host, httpClient, csrfToken, agentName, agentVersion);
	}

	/**
	 * The application name is not in the path; it travels in the body that MakeApplication builds
	 * from applicationName and the descriptor.
	 */
	@Override
	protected String getRequestUrl() {
		return host + "/lifecycle/v1/accounts/" + accountName
				+ "/apps";
	}

	@Override
	protected String getRequestMethodName() {
		return HttpPost.METHOD_NAME;
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpURLConnection.HTTP_CREATED;
	}
}

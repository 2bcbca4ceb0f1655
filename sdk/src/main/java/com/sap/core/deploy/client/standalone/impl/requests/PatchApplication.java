/*
 * Sends a PATCH with a caller-supplied ApplicationRequest as JSON to the application's own
 * resource. It extends BasicRequest directly, unlike MakeApplication, so the body is not derived
 * from a descriptor and no response entity is parsed here; callers get the raw HttpResponse from
 * executeRequest.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.ApplicationRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class PatchApplication extends BasicRequest {

	private ApplicationRequest applicationRequest;

	public PatchApplication(final String accountName, final String applicationName,
			final ApplicationRequest appRequest, final String host, final HttpClient httpClient, final String csrfToken,
			final String agentName, final String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.applicationRequest = appRequest;
	}

	@Override
	protected String getRequestMethodName() {
		return HttpPatch.METHOD_NAME;
	}

	@Override
	protected String getRequestUrl() {
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/"
				+ applicationName;
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// The stored request model is serialized on each call, so changes made to that object
		// before executeRequest are sent.
		final String requestBodyAsString = (new Gson()).toJson(applicationRequest);
		return new StringEntity(requestBodyAsString);
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpURLConnection.HTTP_OK;
	}
}

/*
 * Sends a PATCH to an application's URL, with the stored ApplicationRequest serialized by Gson as
 * the JSON body, and treats HTTP 200 as success. It extends BasicRequest directly, so callers use
 * executeRequest and read the raw HttpResponse themselves.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class PatchApplication extends BasicRequest {

	private ApplicationRequest applicationRequest;

	public PatchApplication(final String accountName, final String applicationName,
			ApplicationRequest appRequest, final String host, final HttpClient httpClient,
			final String csrfToken, final String agentName, final String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.applicationRequest = appRequest;
	}

	@Override
	protected String getRequestMethodName() {
		return HttpPatch.METHOD_NAME;
	}

	@Override
	protected String getRequestUrl() {
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName;
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		String requestBodyAsString = new Gson().toJson(applicationRequest);
		// ContentType.APPLICATION_JSON encodes the body as UTF-8.
		return new StringEntity(requestBodyAsString, ContentType.APPLICATION_JSON);
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpURLConnection.HTTP_OK;
	}

}

/*
 * Fetches an application's binaries description with GET, optionally asking for operation state
 * only, and unwraps the entity part of the JSON response envelope; 200 OK counts as success.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.util.EntityUtils;

public class ListBinaries extends RestRequest<BinariesResponse> {

	/**
	 * Stays false when the constructor without the flag is used, and the value is always sent as
	 * an explicit query parameter.
	 */
	private boolean operationStateOnly = false;

	public ListBinaries(final String accountName, final String applicationName, final String host,
			final HttpClient httpClient, final String csrfToken, final String agentName, final String agentVersion,
			boolean operationStateOnly) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.operationStateOnly = operationStateOnly;
	}

	public ListBinaries(final String accountName, final String applicationName, final String host,
			final HttpClient httpClient, final String csrfToken, final String agentName, final String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
	}

	@Override
	protected String getRequestMethodName() {
		return HttpGet.METHOD_NAME;
	}

	@Override
	protected String getRequestUrl() {
		// Example: host "H", account "a", application "b" and the flag unset give
		// H/lifecycle/v1/accounts/a/apps/b/binaries?operationStateOnly=false.
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/"
				+ applicationName + "/binaries" + "?operationStateOnly="
				+ (operationStateOnly ? "true" : "false");
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		return null;
	}

	@Override
	protected BinariesResponse getResponseEntity(final HttpResponse response) throws IOException {
		final String responseString = EntityUtils.toString(response.getEntity());
		// The anonymous TypeToken subclass keeps the generic arguments Metadata and
		// BinariesResponse, which erasure would drop, so Gson can build the nested entity. The
		// metadata part is then discarded.
		final Response<Metadata, BinariesResponse> responseEntity = (new Gson()).fromJson(responseString,
				new TypeToken<Response<Metadata, BinariesResponse>>() {
				}.getType());
		return responseEntity.getEntity();
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpURLConnection.HTTP_OK;
	}

}

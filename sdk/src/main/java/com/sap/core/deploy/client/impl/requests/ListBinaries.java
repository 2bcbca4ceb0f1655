package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.commons.rest.entity.response.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * List binaries on a lifecycle management system.
 * 
 */
public class ListBinaries extends RestRequest<BinariesResponse> {

	/**
	 * Stays false when the seven-argument constructor is used.
	 */
	private boolean operationStateOnly = false;

	/**
	 * Creates new ListBinaries object based on inputs.
	 * 
	 * @param accountName
	 *            name of account on the lifecycle management system
	 * @param applicationName
	 *            name of application in the lifecycle management system
	 * @param host
	 *            host of lifecycle management system to perform request
	 * @param httpClient
	 *            HttpClient used to execute the request
	 * @param csrfToken
	 *            CSRF token - acquiring manually has to be done before this
	 * @param agentName
	 *            custom user agent name to send to server, might be null
	 * @param agentVersion
	 *            custom agent version to send to server, might be null
	 * @param operationStateOnly
	 *            sent as the operationStateOnly query parameter; when true only the
	 *            operation state is requested
	 */
	public ListBinaries(String accountName, String applicationName, String host, HttpClient httpClient,
			String csrfToken, String agentName, String agentVersion, boolean operationStateOnly) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.operationStateOnly = operationStateOnly;
	}

	public ListBinaries(String accountName, String applicationName, String host, HttpClient httpClient,
			String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
	}

	@Override
	protected String getRequestMethodName() {
		return HttpGet.METHOD_NAME;
	}

	@Override
	protected String getRequestUrl() {
		// The query parameter is always sent, as an explicit "false" when not requested.
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName
				+ "/binaries" + "?" + "operationStateOnly" + "="
				+ (operationStateOnly ? "true" : "false");
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// GET carries no body, though BasicRequest still sends its JSON Content-Type header.
		return null;
	}

	@Override
	protected int getSuccessfullResponseCode() {
		// Only 200 OK counts as success.
		return HttpURLConnection.HTTP_OK;
	}

	@Override
	protected BinariesResponse getResponseEntity(HttpResponse httpResponse) throws IOException {
		String responseString = EntityUtils.toString(httpResponse.getEntity());

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic arguments at runtime, which plain
		// Response.class would lose to erasure.
		Type type = new TypeToken<Response<Metadata, BinariesResponse>>() {
		}.getType();
		Response<Metadata, BinariesResponse> response = gson.fromJson(responseString, type);

		// Only the entity part of the envelope is returned; the metadata is dropped.
		return response.getEntity();
	}
}

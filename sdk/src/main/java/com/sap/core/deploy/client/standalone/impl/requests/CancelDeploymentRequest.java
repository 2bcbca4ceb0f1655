/*
 * Cancels a deployment by sending DELETE with no body to the application's binaries resource and
 * treating 204 No Content as success.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.commons.rest.entity.response.NoContentResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.entity.AbstractHttpEntity;

public class CancelDeploymentRequest extends RestRequest<NoContentResponse> {

	public CancelDeploymentRequest(final String accountName, final String applicationName, final String host,
			final HttpClient httpClient, final String csrfToken, final String agentName, final String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
	}

	/**
	 * A 204 reply has no body, so the shared NoContentResponse.INSTANCE is returned without
	 * reading the entity.
	 */
	@Override
	protected NoContentResponse getResponseEntity(final HttpResponse response) throws IOException {
		return NoContentResponse.INSTANCE;
	}

	@Override
	protected String getRequestMethodName() {
		return HttpDelete.METHOD_NAME;
	}

	/**
	 * Example: host "H", account "a" and application "b" give
	 * H/lifecycle/v1/accounts/a/apps/b/binaries, with the names concatenated without URL encoding.
	 */
	@Override
	protected String getRequestUrl() {
		return host + "/lifecycle/v1/accounts/" + accountName
				+ "/apps/" + applicationName + "/binaries";
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		return null;
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpURLConnection.HTTP_NO_CONTENT;
	}
}

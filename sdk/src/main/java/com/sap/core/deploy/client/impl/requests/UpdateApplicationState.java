/*
 * Sends a PUT that sets an application's target state. The TargetApplicationState given to the
 * constructor is serialized to JSON with Gson as the body, the URL is the application path plus
 * "/state", and status 200 counts as success.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.commons.rest.entity.request.TargetApplicationState;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class UpdateApplicationState extends BasicRequest {
	/**
	 * Held until the entity is built, so each call to getRequestEntity serializes its current
	 * contents.
	 */
	private TargetApplicationState targetAppState;
	
	public UpdateApplicationState(String accountName, String applicationName, String host, HttpClient httpClient, TargetApplicationState targetAppState, String csrfToken,
			String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.targetAppState = targetAppState;
	}
	
	@Override
	protected String getRequestMethodName() {
		return "PUT";
	}
	
	@Override
	protected String getRequestUrl() {
		// For example, account "acc" and app "shop" give host +
		// "/lifecycle/v1/accounts/acc/apps/shop/state".
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).append("/state").toString();
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		String requestBodyAsString = new Gson().toJson(targetAppState);
		// No charset is passed here, unlike the binaries request, so the HttpClient default
		// encoding applies to the JSON text.
		return new StringEntity(requestBodyAsString);
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

}

/*
 * Sends a target state for one application as a JSON PUT to that application's state resource. The
 * caller passes a TargetApplicationState at construction, getRequestEntity serializes it with
 * Gson, and only status 200 OK counts as success, while everything else comes from BasicRequest.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetApplicationState;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class UpdateApplicationState extends BasicRequest {
	
	private TargetApplicationState targetAppState;

	public UpdateApplicationState(String accountName, String applicationName, String host, HttpClient httpClient,
			TargetApplicationState targetAppState, String csrfToken,String agentName,String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken,agentName,agentVersion);
		this.targetAppState = targetAppState;
	}

	@Override
	protected String getRequestMethodName() 
	{
		return "PUT";
	}

	@Override
	protected String getRequestUrl() 
	{
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName + "/state";
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// Gson writes the object's fields as JSON, and a null targetAppState becomes the literal
		// text null rather than an error.
		String requestBodyAsString = new Gson().toJson(targetAppState);
		return new StringEntity(requestBodyAsString);
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

}

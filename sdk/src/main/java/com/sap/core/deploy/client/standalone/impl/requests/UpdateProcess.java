/*
 * Changes the state of one process of an application by sending a JSON TargetProcessState with PUT
 * to that process's state resource. The target state and process id are kept in protected fields
 * so subclasses can build other URLs for the same body, and only status 200 OK counts as success.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetProcessState;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class UpdateProcess extends BasicRequest
{
	protected TargetProcessState targetProcessState;
	protected String processId;

	public UpdateProcess(String accountName, String applicationName, String processId, String host, HttpClient httpClient, TargetProcessState targetProcessState,String csrfToken,String agentName,String agentVersion) 
	{
		super(accountName, applicationName, host, httpClient,csrfToken,agentName,agentVersion);
		this.targetProcessState = targetProcessState;
		this.processId = processId;
	}

	@Override
	protected String getRequestMethodName() 
	{
		return "PUT";
	}

	@Override
	protected String getRequestUrl() 
	{
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName + "/processes/" + processId + "/state";
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException 
	{
		// The body is serialized anew on each call from the current targetProcessState, so any
		// value a subclass places in the field is what gets sent.
		String requestBodyAsString = new Gson().toJson(targetProcessState);
		return new StringEntity(requestBodyAsString);
	}

	@Override
	protected int getSuccessfullResponseCode() 
	{
		return HttpStatus.SC_OK;
	}

}

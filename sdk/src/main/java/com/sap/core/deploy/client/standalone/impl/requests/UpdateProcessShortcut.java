/*
 * Changes a process state through the shortcut URL, which names only the process, and reuses
 * UpdateProcess for the body, method and success code.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetProcessState;

import org.apache.http.client.HttpClient;

public class UpdateProcessShortcut extends UpdateProcess
{

	public UpdateProcessShortcut(String accountName, String processId, String host, HttpClient httpClient, TargetProcessState targetProcessState,String csrfToken,String agentName,String agentVersion) 
	{
		// The application name is passed as null because the shortcut URL below never uses it.
		super(accountName, null, processId, host, httpClient, targetProcessState,csrfToken,agentName,agentVersion);
	}

	@Override
	protected String getRequestUrl() 
	{
		return host + "/lifecycle/v1/shortcuts/processes/" + processId + "/state";
	}

}

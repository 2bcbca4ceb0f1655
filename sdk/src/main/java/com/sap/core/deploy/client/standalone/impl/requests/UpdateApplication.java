/*
 * Builds the request that updates an existing application: it keeps everything MakeApplication
 * supplies and overrides only the target URL, which names the application, the HTTP method, which
 * is PUT, and the expected success status, 200 OK.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.Descriptor;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

public class UpdateApplication extends MakeApplication
{

	public UpdateApplication(String accountName, String applicationName, Descriptor descriptor, String host, HttpClient httpClient, String csrfToken,String agentName,String agentVersion) {
		super(accountName, applicationName, descriptor, host, httpClient,csrfToken,agentName,agentVersion);
	}

	@Override
	protected String getRequestUrl() 
	{
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName;
	}

	@Override
	protected String getRequestMethodName() 
	{
		return "PUT";
	}

	@Override
	protected int getSuccessfullResponseCode() 
	{
		return HttpStatus.SC_OK;
	}

}

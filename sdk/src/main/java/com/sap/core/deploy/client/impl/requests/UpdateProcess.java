/*
 * Sends a PUT that sets the target state of one process of an application. The TargetProcessState
 * is serialized to JSON with Gson as the body, the URL includes the process id and ends in
 * "/state", and status 200 counts as success.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.commons.rest.entity.request.TargetProcessState;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Performs updating the state of VM
 *
 */
public class UpdateProcess extends BasicRequest {
	/**
	 * Both fields are protected so that a subclass can build its own URL from processId and reuse
	 * the same JSON body.
	 */
	protected TargetProcessState targetProcessState;
	protected String processId;
	
	public UpdateProcess(String accountName, String applicationName, String processId, String host, HttpClient httpClient,
			TargetProcessState targetProcessState, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.targetProcessState = targetProcessState;
		this.processId = processId;
	}

	@Override
	protected String getRequestMethodName() {
		return "PUT";
	}

	@Override
	protected String getRequestUrl() {
		// For example, account "acc", app "shop" and process "p1" give host +
		// "/lifecycle/v1/accounts/acc/apps/shop/processes/p1/state".
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).append("/processes/")
				.append(processId).append("/state").toString();
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// Same body as the application state request, with the library's default charset.
		String requestBodyAsString = new Gson().toJson(targetProcessState);
		return new StringEntity(requestBodyAsString);
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

}

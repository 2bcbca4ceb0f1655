/*
 * Changes a process state knowing only the process id. It reuses UpdateProcess for the method,
 * JSON body and success code, and replaces only the URL with a shortcut path.
 */
package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.commons.rest.entity.request.TargetProcessState;

import org.apache.http.client.HttpClient;

/**
 *	Shortcut request for changing the state of VM
 *
 */
public class UpdateProcessShortcut extends UpdateProcess {
	
	public UpdateProcessShortcut(String accountName, String processId, String host, HttpClient httpClient,
			TargetProcessState targetProcessState, String csrfToken, String agentName, String agentVersion) {
		//we don't have applicationName here
		super(accountName, null, processId, host, httpClient, targetProcessState, csrfToken, agentName, agentVersion);
	}

	@Override
	protected String getRequestUrl() {
		// Neither account nor application appears in this path. For example, process "p1" gives
		// host + "/lifecycle/v1/shortcuts/processes/p1/state".
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/shortcuts/processes/")
				.append(processId).append("/state").toString();
	}

}

/*
 * Reads a process state by process ID alone, through the shortcuts URL, which contains neither the
 * account nor the application name.
 */
package com.sap.core.deploy.client.impl.requests;

import org.apache.http.client.HttpClient;

public class ReadProcessStateShortcut extends ReadProcessState {

	public ReadProcessStateShortcut(String account, String processId, String host, HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		// The application name is null because the shortcut URL never uses it; the account is
		// still sent through the inherited account header.
		super(account, null, processId, host, httpClient, csrfToken, agentName, agentVersion);
	}

	@Override
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/shortcuts/processes/").append(processId).append("/state").toString();
	}
}

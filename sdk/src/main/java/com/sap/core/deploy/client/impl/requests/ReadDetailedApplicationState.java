/*
 * Reads the application state from the plain state URL, without the appStateOnly parameter that
 * ReadBasicApplicationState adds.
 */
package com.sap.core.deploy.client.impl.requests;

import org.apache.http.client.HttpClient;

public class ReadDetailedApplicationState extends ReadApplicationState {
	public ReadDetailedApplicationState(String accountName, String applicationName, String host,
			HttpClient httpClient, String csrfToken,String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken,agentName, agentVersion);
	}

	@Override
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).append("/state").toString();
	}
}

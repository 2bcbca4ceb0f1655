/*
 * Reads only the application's own state by adding the appStateOnly=true query parameter to the
 * state URL.
 */
package com.sap.core.deploy.client.impl.requests;

import org.apache.http.client.HttpClient;

public class ReadBasicApplicationState extends ReadApplicationState {
	public ReadBasicApplicationState(String account, String applicationName, String host, HttpClient httpClient,
			String csrfToken,String agentName, String agentVersion) {
		super(account, applicationName, host, httpClient, csrfToken,agentName, agentVersion);
	}

	@Override
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).append("/state").append(
						"?appStateOnly=true").toString();
	}
}

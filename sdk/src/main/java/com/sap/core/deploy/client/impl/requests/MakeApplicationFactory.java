package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.client.Descriptor;

import org.apache.http.client.HttpClient;

/**
 * Factory for creating the new application in a lifecycle management system or
 * update on existing application in a lifecycle management system.
 * 
 */
public class MakeApplicationFactory {

	public MakeApplicationFactory() {
	}

	/**
	 * Each call returns a new request object: UpdateApplication when applicationExists is true,
	 * CreateApplication otherwise.
	 */
	public MakeApplication getMakeApplicationInstance(boolean applicationExists, String accountName, String applicationName,
			Descriptor descriptor, String host, HttpClient httpClient, String csrfToken, String agentName,
			String agentVersion) {

		if (applicationExists) {
			return new UpdateApplication(accountName, applicationName, descriptor, host, httpClient, csrfToken,
					agentName, agentVersion);
		}
		return new CreateApplication(accountName, applicationName, descriptor, host, httpClient, csrfToken, agentName,
				agentVersion);

	}
}

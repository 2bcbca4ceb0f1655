/*
 * Maps the application-exists flag to the concrete request, UpdateApplication when true and
 * CreateApplication when false, and passes all other arguments through unchanged.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.Descriptor;

import org.apache.http.client.HttpClient;

public class MakeApplicationFactory {

	/**
	 * MakeApplicationExecutor calls this with false to switch a failed update to a create.
	 */
	public MakeApplication getMakeApplicationInstance(final boolean applicationExists, final String accountName,
			final String applicationName, final Descriptor descriptor, final String host,
			final HttpClient httpClient,
			final String csrfToken,
			final String agentName, final String agentVersion) {
		if (applicationExists) {
			return new UpdateApplication(accountName, applicationName, descriptor, host, httpClient, csrfToken,
					agentName,
					agentVersion);
		} else {
			return new CreateApplication(accountName, applicationName, descriptor, host, httpClient, csrfToken,
					agentName, agentVersion);
		}
	}
}

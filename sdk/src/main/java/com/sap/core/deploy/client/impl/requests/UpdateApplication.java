/*
 * Keeps MakeApplication's construction from a descriptor, but sends the request as a PUT to the
 * application's own URL and expects status 200.
 */
package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.client.Descriptor;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

public class UpdateApplication extends MakeApplication {

	public UpdateApplication(String accountName, String applicationName, Descriptor descriptor, String host,
			HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, descriptor, host, httpClient, csrfToken, agentName, agentVersion);
	}
	
	@Override
	protected String getRequestUrl() {
		// The path ends in the application name. For example, account "acc" and app "shop" give
		// host + "/lifecycle/v1/accounts/acc/apps/shop".
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).toString();
	}

	@Override
	protected String getRequestMethodName() {
		return "PUT";
	}
	
	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

}

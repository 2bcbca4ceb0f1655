/*
 * Describes the DELETE request that removes one application. It fills in BasicRequest's hooks: the
 * HTTP method, a URL built from host, account and application name, no request entity, and 200 as
 * the expected status code.
 */
package com.sap.core.deploy.client.impl.requests;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;

public class UndeployApplication extends BasicRequest {

	public UndeployApplication(String accountName, String applicationName, String host, HttpClient httpClient, 
			String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
	}
	
	@Override
	protected String getRequestMethodName() {
		return "DELETE";
	}
	
	@Override
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).toString();
	}


	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// No body is built for this request, so null is returned in place of an entity.
		return null;
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

}

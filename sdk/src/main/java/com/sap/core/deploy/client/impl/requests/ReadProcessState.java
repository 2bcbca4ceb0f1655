/*
 * Issues a GET for the state of one process of an application, with no body and HTTP 200 as the
 * only success code.
 */
package com.sap.core.deploy.client.impl.requests;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public class ReadProcessState extends BasicRequest {

	/**
	 * Protected so that ReadProcessStateShortcut can build its own URL from it.
	 */
	protected String processId;

	public ReadProcessState(String accountName, String applicationName, String processId, String host,
							HttpClient httpClient, String csrfToken,String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken,agentName, agentVersion);
		this.processId = processId;
	}

	@Override
	protected String getRequestMethodName() {
		return HttpGet.METHOD_NAME;
	}

	@Override
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName).append("/apps/")
										.append(applicationName).append("/processes/").append(processId).append("/state").toString();
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		return null;
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

	@Override
	protected Header[] getHeaders() {
        // Returns exactly two headers, the account name and a JSON Content-Type, built from
        // scratch instead of taken from super.getHeaders().
        Header[] headers = new Header[2];
        headers[0] = new BasicHeader("account", accountName);
        headers[1] = new BasicHeader("Content-Type", "application/json");
        return headers;
	}
}

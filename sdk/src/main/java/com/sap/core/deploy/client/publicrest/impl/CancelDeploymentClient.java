/*
 * Cancels the running deployment of one application in one account by fetching a CSRF token and
 * sending a CancelDeploymentRequest, turning every outcome into a DeployResult instead of
 * throwing. Success gives code 0, a DeployPublicRestException gives code 3 with the server
 * message, and any other exception, including the CSRF fetch's RuntimeExceptions, gives code 1
 * with the exception's message.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.impl.requests.CancelDeploymentRequest;
import com.sap.core.deploy.client.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.commons.log.StringFormatLoggerWrapper;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class CancelDeploymentClient extends BasicClient {

	static StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper.getLogger(CancelDeploymentClient.class);

	private String application;
	private HttpClient httpClient;

	public CancelDeploymentClient(String account, String application, String host, HttpClient httpClient, String agentName, String agentVersion) {
		super(host, account, agentName, agentVersion);
		this.application = application;
		this.httpClient = httpClient;
	}

	public DeployResult cancelDeployment() {
		try {
			// DeployPublicRestException is an IOException, so its catch must come before the
			// general Exception catch to get its own handler.
			return doCancel();
		} catch (DeployPublicRestException e) {
			return handleException(e);
		} catch (Exception e) {
			return handleException(e);
		}
	}

	private DeployResult doCancel() throws ClientProtocolException, IOException {
		LOGGER.info("Starting cancelation of deployment of application [%s/%s]", account, application);

		// The token is taken from the per-instance cache, so only the first cancel on this
		// instance triggers the CSRF fetch.
		CancelDeploymentRequest req = new CancelDeploymentRequest(account, application, host, httpClient, getCsrfToken(httpClient, host), agentName, agentVersion);
		LOGGER.debug("Sending request for canceling deployment of application [%s/%s]", account, application);
		req.sendRequest();

		LOGGER.info("Deployment of application [%s/%s] was successfully canceled", account, application);
		return new DeployResult(0, null, null);
	}

	private DeployResult handleException(DeployPublicRestException e) {
		// Expects the exception to carry a response, since the status code is read from it for the
		// log line.
		int statusCode = e.getHttpResponse().getStatusLine().getStatusCode();
		String errorMessage = e.getErrorMessage();
		LOGGER.error("Cancelation of deployment of application [%s/%s] failed with response code [%d] and error message [%s]", account, application, statusCode, errorMessage);
		String resultMessage = adoptResultMessage(errorMessage);
		return new DeployResult(3, resultMessage, null);
	}

	private DeployResult handleException(Exception e) {
		LOGGER.error(e, "Request for deployment cancelation of application [%s/%s] failed", account, application);
		return new DeployResult(1, e.getMessage(), null);
	}
}

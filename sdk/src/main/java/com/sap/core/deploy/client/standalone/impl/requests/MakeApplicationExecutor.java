/*
 * Sends a create or update request for an application with one fallback. When an update is
 * rejected with 404 Not Found, the application is taken as missing and the same arguments are
 * resent as a create. The factory picks the request class, the executor runs it and inspects any
 * DeployPublicRestException, and every other failure is rethrown unchanged.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.commons.log.StringFormatLoggerWrapper;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.DeployPublicRestException;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public class MakeApplicationExecutor {
	private static final StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper
			.getLogger(MakeApplicationExecutor.class);
	private String accountName;
	private String applicationName;
	private Descriptor descriptor;
	private String host;
	private HttpClient httpClient;
	private String csrfToken;
	private MakeApplicationFactory factory;
	private String agentName;
	private String agentVersion;

	public MakeApplicationExecutor(final String accountName, final String applicationName,
			final Descriptor descriptor, final String host, final HttpClient httpClient, final String csrfToken,
			final MakeApplicationFactory factory, final String agentName, final String agentVersion) {
		this.accountName = accountName;
		this.applicationName = applicationName;
		this.descriptor = descriptor;
		this.host = host;
		this.httpClient = httpClient;
		this.csrfToken = csrfToken;
		this.factory = factory;
		this.agentName = agentName;
		this.agentVersion = agentVersion;
	}

	/**
	 * A true applicationExists starts with UpdateApplication and a false one with
	 * CreateApplication. Only one retry is made, and an exception from the retried request
	 * propagates to the caller.
	 */
	public ApplicationResponse executeMakeApplicationRequest(final boolean applicationExists) throws IOException {
		MakeApplication makeApplication = factory.getMakeApplicationInstance(applicationExists, accountName,
				applicationName, descriptor, host, httpClient, csrfToken, agentName, agentVersion);
		ApplicationResponse applicationResponse = null;
		try {
			applicationResponse = makeApplication.sendRequest();
		} catch (DeployPublicRestException e) {
			// Either returns a CreateApplication to retry or rethrows e, so the sendRequest below
			// runs only in the update-to-create case.
			makeApplication = correctRequestIfNeeded(makeApplication, e);
			applicationResponse = makeApplication.sendRequest();
			LOGGER.info("Retry request executed successfully");
		}

		return applicationResponse;
	}

	private MakeApplication correctRequestIfNeeded(final MakeApplication originalMakeAppRequest,
			final DeployPublicRestException e) throws IOException {
		final HttpResponse httpResponse = e.getHttpResponse();
		if (tryingToUpdateNotExistingApplication(originalMakeAppRequest, httpResponse)) {
			LOGGER.info(
					"UpdateApplication request failed with response code %s and error message [%s]. "
							+ "The application %s/%s may not exist (see NGPBUG-16650). "
							+ "Will re-attempt deployment with CreateApplication request",
					HttpURLConnection.HTTP_NOT_FOUND, e.getErrorMessage(), accountName, applicationName);
			// Passing false makes the factory return a CreateApplication built from the same
			// fields.
			return factory.getMakeApplicationInstance(false, accountName, applicationName, descriptor, host, httpClient,
					csrfToken, agentName, agentVersion);
		} else {
			throw e;
		}
	}

	private boolean tryingToUpdateNotExistingApplication(final MakeApplication originalMakeAppRequest,
			final HttpResponse httpResponse) {
		// The null check covers exceptions that carry no HTTP response, and such failures are not
		// retried. A create that fails with 404 is also not retried, because only
		// UpdateApplication qualifies.
		return (originalMakeAppRequest instanceof UpdateApplication) && (httpResponse != null)
				&& (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND);
	}
}

/*
 * Sends a create or update application request built by MakeApplicationFactory, choosing between
 * them by whether the caller says the application exists. It recovers from one failure only: when
 * an update fails with HTTP 404, it sends a single create request instead. Any other
 * DeployPublicRestException is rethrown, and so is a failure of the retry itself. All request
 * parameters are fixed at construction and reused for both attempts.
 */
package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.commons.log.StringFormatLoggerWrapper;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

/**
 * Executor for {@link MakeApplication} request. If an update request fails with 404, the request
 * is retried as a create request; any other failure is rethrown.
 *
 */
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

	public MakeApplicationExecutor(String accountName, String applicationName, Descriptor descriptor, String host,
			HttpClient httpClient, String csrfToken, MakeApplicationFactory factory, String agentName,
			String agentVersion) {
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
	 * Executes the {@link MakeApplication} request, taking into account whether or not the application
	 * exists.
	 *
	 * @param applicationExists whether an update or a create request is sent first
	 * @return the application response
	 * @throws IOException
	 */
	public ApplicationResponse executeMakeApplicationRequest(boolean applicationExists) throws IOException {

		// With applicationExists true, the factory returns an UpdateApplication; with false, it
		// returns a CreateApplication.
		MakeApplication makeApplication = factory.getMakeApplicationInstance(applicationExists, accountName, applicationName,
				descriptor, host, httpClient, csrfToken, agentName, agentVersion);

		ApplicationResponse response = null;
		try {
			response = makeApplication.sendRequest();
		} catch (DeployPublicRestException e) {
			// This retries at most once: correctRequestIfNeeded either returns a new create
			// request or rethrows e, so the second sendRequest runs only after an update got 404.
			makeApplication = correctRequestIfNeeded(makeApplication, e);
			response = makeApplication.sendRequest();
			// This is logged only once the retried create request has succeeded.
			LOGGER.info("Retry request executed successfully");
		}

		return response;
	}

	private MakeApplication correctRequestIfNeeded(MakeApplication originalMakeApplicationRequest,
			DeployPublicRestException e) throws IOException {

		HttpResponse httpResponse = e.getHttpResponse();
		if (tryingToUpdateNotExistingApplication(originalMakeApplicationRequest, httpResponse)) {
			LOGGER.info(
					"UpdateApplication request failed with response code 404 and error message [%s]. The application %s/%s may not exist (see NGPBUG-16650). Will re-attempt deployment with CreateApplication request",
					e.getErrorMessage(), accountName, applicationName);
			// Passing false makes the factory build a CreateApplication, which POSTs to the
			// account's apps collection and expects HTTP 201.
			return factory.getMakeApplicationInstance(false, accountName, applicationName, descriptor, host,
					httpClient, csrfToken, agentName, agentVersion);
		} else {
			// Rethrowing the original exception keeps its HTTP response and error message intact
			// for the caller.
			throw e;
		}
	}

	private boolean tryingToUpdateNotExistingApplication(MakeApplication originalMakeApplicationRequest,
			HttpResponse httpResponse) {
		// A null response gives no status to check, so it is treated as not retryable. For
		// example, an UpdateApplication with 404 gives true, while a CreateApplication with 404,
		// or an UpdateApplication with 500, gives false.
		if (originalMakeApplicationRequest instanceof UpdateApplication && httpResponse != null
				&& httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			return true;
		}
		return false;
	}

}

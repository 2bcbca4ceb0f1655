/*
 * Sends a patch of an application's settings to the server and turns the HTTP reply into a
 * ComponentAttributesResult. doPatch gets a token through getCsrfToken with the same HttpClient,
 * executes the patch request, and hands the response to buildResult, which picks a result code by
 * HTTP status. A 200 reply yields code 0 with the server's warnings as the message. Error replies
 * have their body parsed as an exception entity whose description becomes the message, and the
 * response entity is consumed after every branch.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.impl.requests.PatchApplication;
import com.sap.core.deploy.client.publicrest.exceptions.JsonResponseProcessingException;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.commons.rest.entity.response.Response;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class PatchApplicationClient extends BasicClient {

	protected static Logger	LOGGER	= Logger.getLogger(PatchApplicationClient.class);

	/**
	 * Sets the incoming params.
	 *
	 * @param host
	 *            String
	 * @param accountName
	 *            String
	 * @param clientName
	 *            String
	 * @param clientVersion
	 *            String
	 */
	public PatchApplicationClient(String host, String accountName, String clientName, String clientVersion) {
		super(host, accountName, clientName, clientVersion);
	}

	/**
	 * Patches application as is defined by account name, application name,
	 * HttpClient. Calls build result to verify the response from the server and
	 * return the message to client.
	 *
	 * @param accountName
	 *            String
	 * @param applicationName
	 *            String
	 * @param httpClient
	 *            HttpClient
	 * @return ComponentAttributesResult Operation result.
	 */
	public ComponentAttributesResult doPatch(String accountName, String applicationName, ApplicationRequest applicationRequest,
			HttpClient httpClient) throws Exception {

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Patching application " + applicationName + " on account " + accountName + ".");
		}

		PatchApplication patchApplication = new PatchApplication(accountName, applicationName, applicationRequest, this.host, httpClient,
				getCsrfToken(httpClient, this.host), this.agentName, this.agentVersion);

		// Nothing in doPatch catches exceptions, so any failure while building or executing the
		// request leaves the method as an exception instead of a result code.
		HttpResponse httpResposnse = patchApplication.executeRequest();
		return buildResult(httpResposnse);
	}

	/**
	 * Parse received response acording to http status code.
	 *
	 * @param httpResposnse
	 *            HttpResponse
	 * @return ComponentAttributesResult Result of the operation from server.
	 */
	private ComponentAttributesResult buildResult(HttpResponse httpResposnse) {

		int status = httpResposnse.getStatusLine().getStatusCode();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Server returned code " + status);
		}

		try {
			// Status to code: 200 gives 0; 401 gives 1 with the unauthorized message; 403, 404 and
			// 500 give 3; 409 gives 6; 503 gives 3 with a fixed retry message; anything else gives
			// 1. Only the 401 and 503 branches skip reading the body.
			switch (status) {

				case 200:
					return processOKResponse(httpResposnse);

				case 401:
					return new ComponentAttributesResult(1,
							ResultBuilder.getErrorMessageForHttpStatusUnauthorized(httpResposnse), null);

				case 403:
					return processErrorResponse(3, status, httpResposnse);

				case 404:
					return processErrorResponse(3, status, httpResposnse);

				case 409:
					return processErrorResponse(6, status, httpResposnse);

				case 500:
					return processErrorResponse(3, status, httpResposnse);

				// service unavailable
				case 503:
					return new ComponentAttributesResult(3,
							"The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.",
							null);

				default:
					return processErrorResponse(1, status, httpResposnse);
			}

		} finally {
			// Being in finally, consumeEntity runs for every branch, including the ones that never
			// read the body.
			NetworkUtils.consumeEntity(httpResposnse);
		}

	}

	/**
	 * Processes OK response (status code 200).
	 *
	 * @param httpResposnse
	 *            HttpResponse
	 * @return ComponentAttributesResult Operation result.
	 */
	private ComponentAttributesResult processOKResponse(HttpResponse httpResposnse) {

		try {
			String jsonResponseBody = extractJsonResponseBody(httpResposnse);
			ApplicationResponse applicationResponse = extractApplicationResponse(jsonResponseBody);
			// Only the warnings carry over from a successful reply; no other ApplicationResponse
			// field is used here.
			String warnings = getWarningsFromApplicationResponse(applicationResponse);
			return new ComponentAttributesResult(0, warnings);
		} catch (JsonResponseProcessingException e) {
			// A failure to read the body turns the 200 into code 1, keeping the exception's
			// message and its cause's stack trace.
			return new ComponentAttributesResult(1, e.getMessage(), e.getCauseErrorStackTrace());
		}
	}

	protected ApplicationResponse extractApplicationResponse(String jsonResponseBody) {
		// The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson can
		// build the nested ApplicationResponse entity instead of plain maps.
		Type responseType = new TypeToken<Response<Metadata, ApplicationResponse>>() {
		}.getType();
		Response<Metadata, ApplicationResponse> responseEntity = new Gson().fromJson(jsonResponseBody, responseType);

		return responseEntity.getEntity();
	}

	private String getWarningsFromApplicationResponse(ApplicationResponse applicationResponse) {
		String warnings = applicationResponse.getWarnings();

		if (warnings != null) {
			// A missing warnings field becomes an empty message, so a successful result from this
			// path never carries a null message.
			return warnings;
		} else {
			return "";
		}
	}

	/**
	 * Processes non OK responses.
	 *
	 * @param code
	 *            int
	 * @param status
	 *            int
	 * @param httpResponse
	 *            HttpResponse
	 * @return ComponentAttributesResult Operation result.
	 */
	private ComponentAttributesResult processErrorResponse(int code, int status, HttpResponse httpResponse) {
		try {
			String jsonResponseBody = extractJsonResponseBody(httpResponse);
			// The operation name only goes into the logged error; the returned message comes from
			// the parsed body. Example: a 409 reply passes code 6 here, and that code is kept
			// whatever the body holds.
			return processJsonError(code, jsonResponseBody, "set application property");
		} catch (JsonResponseProcessingException e) {
			// If the body cannot be read, the status-based code is still returned, with the
			// exception's message in place of the server's description.
			return new ComponentAttributesResult(code, e.getMessage(), e.getCauseErrorStackTrace());
		}
	}

	/**
	 * Parses the received response.
	 *
	 * @param code
	 *            int
	 * @param jsonString
	 *            String
	 * @return ComponentAttributesResult Processed operation result.
	 */
	private ComponentAttributesResult processJsonError(int code, String jsonString, String operationName) {
		try {
			ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			String message = "";
			// A blank or missing description is taken as a reply that did not come from the
			// expected server, so the fixed hint is used instead.
			if (exceptionEntity.getDescription() != null && !exceptionEntity.getDescription().isEmpty()) {
				message = exceptionEntity.getDescription();
			} else {
				message = "Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.";
			}

			return new ComponentAttributesResult(code, message, null);
		} catch (JsonParseException e) {
			// Unparsable JSON keeps the caller's code but carries no stack trace.
			return new ComponentAttributesResult(code, "Unable to parse json response from server.", null);
		}
	}
}

/*
 * Reads the attributes of one application and converts the reply into a ComponentAttributesResult.
 * readApplication rejects a blank host or application name with code 1, sends a ReadApplication
 * request over the caller's HttpClient, and passes the response to buildResult. buildResult
 * chooses a result code from the HTTP status. processResponse then sends code 0 to success
 * parsing, which builds the result from a ResponseEntity of Metadata and ApplicationResponse
 * through ResultBuilder, and sends any other code to error parsing of an ExceptionEntity. Several
 * steps are protected so subclasses can replace parsing or result building.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.ComponentAttributesResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.client.standalone.impl.requests.ReadApplication;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class ReadApplicationClient extends BasicClient {

	private static final String READ_APPLICATION_OPERATION = "read application";
	protected static final String INTERNAL_SERVER_ERROR_MSG = "Internal server error.";
	protected static final String APPLICATION_NOT_FOUND_ERROR_MSG = "Application not found";

	protected static Logger LOGGER = Logger
			.getLogger(ReadApplicationClient.class);

	/**
	 * Set once in the constructor and used both for validation and for the request.
	 */
	protected String application;

	public ReadApplicationClient(String host, String application,
			String account, String agentName, String agentVersion) {
		super(host, account, agentName, agentVersion);
		this.application = application;
	}

	public ComponentAttributesResult readApplication(HttpClient httpClient)
			throws Exception {
		// trim makes a whitespace-only host count as missing; neither check sends a request.
		if ((host == null) || ("".equals(host.trim()))) {
			return new ComponentAttributesResult(1,
					"No host specified");
		}

		if ((this.application == null) || ("".equals(this.application.trim())))
			return new ComponentAttributesResult(1,
					"Please specify application name.");

		// No CSRF token is fetched for this read.
		ReadApplication readApplication = createReadApplication(httpClient);
		HttpResponse httpResposnse = readApplication.executeRequest();
		logDebug(LOGGER,
				"Requesting read of application [%s] and  host [%s].",
				new Object[] { application, host });
		logDebug(
				LOGGER,
				"Response status %s received when requesting read of application %s and host %s.",
				new Object[] { httpResposnse.getStatusLine().getStatusCode(),
						application, host });
		return buildResult(httpResposnse, READ_APPLICATION_OPERATION);
	}

	private ReadApplication createReadApplication(HttpClient httpClient) {
		return new ReadApplication(account, application, host, httpClient,
				null, agentName, agentVersion);
	}

	protected ComponentAttributesResult buildResult(HttpResponse response,
			String operationName) {
		int status = response.getStatusLine().getStatusCode();
		try {
			// Mapping: 200 reads the body with code 0; 404 gives 4; 401 and 500 give 3 without
			// reading the body. The switch has no default, so any other status, for example 403,
			// falls through to error parsing with code 1.
			switch (status) {
			case 200:
				String jsonResponse = extractResponseBody(response);
				return processResponse(0, jsonResponse,
						operationName);
			case 404:
				return new ComponentAttributesResult(4,
						"Application not found");
			case 401:
				return new ComponentAttributesResult(
						3,
						ResultBuilder
								.getErrorMessageForHttpStatusUnauthorized(response));
			case 500:
				return new ComponentAttributesResult(
						3, "Internal server error.");
			}
			String jsonResponse = extractResponseBody(response);

			return processResponse(
					1,
					jsonResponse,
					operationName);
		} catch (IOException e) {
			// An IOException while reading the body is logged and becomes code 1, carrying the
			// exception message and the exception's string form.
			String errorMsg = String.format(
					"Building of result for operation %s failed.",
					new Object[] { operationName });
			LOGGER.error(errorMsg, e);
			return new ComponentAttributesResult(1, e.getMessage(), e.toString());
		}
	}

	private ComponentAttributesResult processResponse(int code,
			String jsonString, String operationName) {
		// A null or blank body returns the chosen code with a preset text, so a 200 with an empty
		// body gives code 0 and that text.
		if ((jsonString == null) || ("".equals(jsonString.trim()))) {
			return new ComponentAttributesResult(code,
					"There is no message in the response returned from server.");
		}

		logDebug(
				LOGGER,
				"The body returned from the server is in json format: \n %s",
				new Object[] { jsonString });

		// buildResult passes 0 only for a 200 response and 1 for fall-through statuses, so only
		// 200 bodies reach success parsing.
		return code == 0 ? processJsonResponse(code, jsonString)
				: processJsonError(code, jsonString, operationName);
	}

	protected ComponentAttributesResult processJsonResponse(int code,
			String jsonString) {
		// Any exception during parsing or result building is logged and ends in the preset parse
		// message with the given code, so an unparseable 200 body yields code 0 with that message.
		try {
			ResponseEntity<Metadata, ApplicationResponse> response = getResponse(jsonString);
			return ResultBuilder
					.createComponentAttributesResultFromAppResponse(code,
							response.getEntity());
		} catch (Exception e) {
			LOGGER.error("Exception while processing json response: "
					+ jsonString, e);
		}
		return new ComponentAttributesResult(code,
				"Unable to parse json response from server.");
	}

	protected ResponseEntity<Metadata, ApplicationResponse> getResponse(
			String jsonString) {
		// The anonymous TypeToken subclass preserves the generic arguments, so the entity is read
		// as an ApplicationResponse.
		Type responseType = new TypeToken<ResponseEntity<Metadata, ApplicationResponse>>() {
		}.getType();
		return getResponseFromJson(jsonString, responseType);
	}

	protected ComponentAttributesResult processJsonError(int code,
			String jsonString, String operationName) {
		try {
			// The description is taken as is from the error body and becomes the result message.
			ExceptionEntity exceptionEntity = getResponseFromJson(
					jsonString, ExceptionEntity.class);
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			return new ComponentAttributesResult(code,
					exceptionEntity.getDescription());
		} catch (JsonParseException e) {
			LOGGER.error(
					"Unable to parse json response from server. Json response is: ["
							+ jsonString + "]", e);
			return new ComponentAttributesResult(code,
					"Unable to parse json response from server.", e.toString());
		}
	}

}

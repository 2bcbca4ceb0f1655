package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.impl.requests.ReadApplication;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.commons.rest.entity.response.ResponseEntity;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Reads an application's attributes and maps the HTTP status to a ComponentAttributesResult code.
 */
public class ReadApplicationClient extends BasicClient {

	private static final String	READ_APPLICATION_OPERATION	= "read application";
	protected static final String INTERNAL_SERVER_ERROR_MSG = "Internal server error.";
	protected static final String APPLICATION_NOT_FOUND_ERROR_MSG = "Application not found";
	protected static Logger LOGGER = Logger.getLogger(ReadApplicationClient.class);

	protected String application;


	public ReadApplicationClient(String host, String applicationName, String account, String clientName, String clientVersion) {
		super(host, account, clientName, clientVersion);
		this.application=applicationName;
	}

	/**
	 * Method that is called from client.
	 *
	 * @param httpClient
	 * @return
	 * @throws Exception
	 */
	public ComponentAttributesResult readApplication(HttpClient httpClient) throws Exception
	{
		// Host and application name must be non-blank; whitespace-only counts as blank. Both are
		// checked before any request is built, and failures give code 1.
		if (null == host || "".equals(host.trim())) {
			return new ComponentAttributesResult(1, "No host specified");
		}
		if (null == this.application || "".equals(this.application.trim())) {
			return new ComponentAttributesResult(1, "Please specify application name.");
		}

		ReadApplication readApplication = createReadApplication(httpClient);
		HttpResponse httpResposnse = readApplication.executeRequest();

		// Both lines are logged only after executeRequest has returned.
		logDebug(LOGGER, "Requesting read of application [%s] and  host [%s].", this.application, this.host);
		logDebug(LOGGER, "Response status %s received when requesting read of application %s and host %s.",
				httpResposnse.getStatusLine().getStatusCode(), this.application, this.host);

		return buildResult(httpResposnse, READ_APPLICATION_OPERATION);
	}
	private ReadApplication createReadApplication(HttpClient httpClient) {
		return new ReadApplication(account, application, host, httpClient, null, agentName, agentVersion);
	}
	/**
	 * Parse received response acording to http status code.
	 *
	 * @param httpResposnse
	 * @param operationName
	 * @return
	 */
	protected ComponentAttributesResult buildResult(HttpResponse httpResposnse, String operationName) {

		int status = httpResposnse.getStatusLine().getStatusCode();
		String jsonResponse;

		try {

			// Status to code: 200 gives 0 and the body is parsed; 401 gives 3; 404 gives 4; 500
			// gives 3 with a fixed message. Any other status gives 1 and the body is parsed as an
			// error. The fixed-message branches never read the body; the finally block releases it.
			switch (status) {

			case 200:
				jsonResponse = extractResponseBody(httpResposnse);
				return processResponse(0, jsonResponse, operationName);

			case 401:
				return new ComponentAttributesResult(3,
						ResultBuilder.getErrorMessageForHttpStatusUnauthorized(httpResposnse));

			case 404:
				return new ComponentAttributesResult(4, APPLICATION_NOT_FOUND_ERROR_MSG);

			case 500:
				return new ComponentAttributesResult(3,INTERNAL_SERVER_ERROR_MSG);

			default:
				jsonResponse = extractResponseBody(httpResposnse);
				return processResponse(1, jsonResponse, operationName);

			}
		} catch (IOException e) {
			String errorMsg = String.format("Building of result for operation %s failed.", operationName);
			LOGGER.error(errorMsg, e);
			return new ComponentAttributesResult(1, e.getMessage(), e.toString());
		} finally {
			NetworkUtils.consumeEntity(httpResposnse);
		}

	}

	/**
	 * Processes the received response.
	 *
	 * @param jsonString
	 * @param operationName
	 * @return
	 */
	private ComponentAttributesResult processResponse(int code, String jsonString, String operationName) {

		ComponentAttributesResult componentResult;

		// A null or whitespace-only body is not parsed. It gives a fixed message with the code
		// derived from the status.
		if (null == jsonString || "".equals(jsonString.trim())) {
			return new ComponentAttributesResult(code, "There is no message in the response returned from server.");
		}

		logDebug(LOGGER, "The body returned from the server is in json format: \n %s", jsonString);
		// Code 0 is the only success path. Any other code parses the body as an ExceptionEntity.
		componentResult = code==0 ? processJsonResponse(code, jsonString) : processJsonError(code, jsonString, operationName);
		return componentResult;
	}

	/**
	 * in case the state is ok, the json string will be parsed and will return
	 * the message with info about the application read attributes
	 *
	 * @param jsonString
	 * @return
	 */
	protected ComponentAttributesResult processJsonResponse(int code, String jsonString) {

		try{

			ResponseEntity<Metadata, ApplicationResponse> response = getResponse(jsonString);
			return ResultBuilder.createComponentAttributesResultFromAppResponse(code, response.getEntity());

		} catch (Exception e) {
			LOGGER.error("Exception while processing json response: " + jsonString, e);
			return new ComponentAttributesResult(code, "Unable to parse json response from server.");
		}
	}

	protected ResponseEntity<Metadata, ApplicationResponse> getResponse(String jsonString) {
		// The TypeToken keeps the generic arguments so Gson fills Metadata and
		// ApplicationResponse.
		Type responseType = new TypeToken<ResponseEntity<Metadata, ApplicationResponse>>() {}.getType();
		return getResponseFromJson(jsonString, responseType);
	}

	/**
	 * in case of errors the json string is parsed to give short information
	 * about the error occured
	 *
	 * @param jsonString
	 * @param operationName
	 * @return error description extracted from jsonString
	 */
	protected ComponentAttributesResult processJsonError(int code, String jsonString, String operationName) {

		try {
			ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			// The description is passed through as is and may be null.
			return new ComponentAttributesResult(code, exceptionEntity.getDescription());
		} catch (JsonParseException e) {
			LOGGER.error("Unable to parse json response from server. Json response is: [" + jsonString + "]", e);
			return new ComponentAttributesResult(code, "Unable to parse json response from server.", e.toString());
		}
	}
}

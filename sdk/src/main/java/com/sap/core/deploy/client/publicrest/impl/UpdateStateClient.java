/*
 * Base for state-change clients that maps an HTTP response to a LifecycleResult. A subclass's
 * doUpdate sends the request and calls buildResult, which reads the body, switches on the status
 * code and either hands a 200 body to the subclass's processJsonResponse or parses an
 * ExceptionEntity error body. isStart lets the subclass pick the code for unlisted statuses.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public abstract class UpdateStateClient extends BasicClient {

	private static final Logger LOGGER = Logger.getLogger(UpdateStateClient.class);

	protected String application;

	public UpdateStateClient(String account, String application, String host, String agentName,
			String agentVersion) {

		super(host, account, agentName, agentVersion);
		this.application = application;
	}

	public abstract LifecycleResult doUpdate(HttpClient client) throws Exception;

	protected abstract LifecycleResult processJsonResponse(int code, String jsonString);

	protected abstract boolean isStart();

	/**
	 * A body that cannot be read is logged and gives code 1 before the status is examined.
	 */
	protected LifecycleResult buildResult(HttpResponse response, String operationName) {
		int status = response.getStatusLine().getStatusCode();
		String jsonResponse;

		try {
			jsonResponse = extractResponseBody(response);
		} catch (IOException e) {
			String errorMsg = String.format("Building of result for operation %s failed.", operationName);
			LOGGER.error(errorMsg, e);
			return new LifecycleResult(1, errorMsg);
		}

		return analyzeStatus(status, response, operationName, jsonResponse);
	}

	private LifecycleResult analyzeStatus(int status, HttpResponse response, String operationName, String jsonResponse) {

		// Codes: 0 success, 2 bad parameters, 3 for 401, 405, 500 and 503, 6 for 409, and 4 or 5
		// for any other status. For example, a 404 on a stop request makes isStart() false and so
		// gives code 5.
		switch (status) {
		case 200:
			return processResponse(0, jsonResponse, operationName);
		case 400:
			return new LifecycleResult(2, "Invalid parameters.");
		case 401:
			return new LifecycleResult(3,
					ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
		case 405:
			return new LifecycleResult(3,
					"Authentication error. Check if you have provided correct credentials.");
		case 409:
			return processResponse(6, jsonResponse, operationName);
		case 500:
			return processResponse(3, jsonResponse, operationName);
		case 503:
			String message = "The request cannot be processed at specified host. Please try again later. "
					+ "If the problem persists, contact support.";
			// Unlike the other branches, this skips the empty-body check in processResponse and
			// parses directly, falling back to the availability message when no error entity is
			// found.
			return processJsonErrorSafely(3, jsonResponse, message, operationName);
		default:
			if (isStart()) {
				return processResponse(4, jsonResponse, operationName);
			} else {
				return processResponse(5, jsonResponse, operationName);
			}
		}
	}

	/**
	 * Public three-argument variant with the generic parse-failure message; it differs from the
	 * private overload only in arity.
	 */
	protected LifecycleResult processJsonError(int code, String jsonString, String operationName) {
		return processJsonErrorSafely(code, jsonString, "Unable to parse json response from server.", operationName);
	}

	protected LifecycleResult processJsonErrorSafely(int code, String jsonString, String errorMessage,
			String operationName) {
		LifecycleResult result;
		try {
			// A parse failure keeps the caller's code and message and attaches the exception text
			// as the third field.
			result = processJsonError(code, jsonString, errorMessage, operationName);
		} catch (JsonParseException e) {
			result = new LifecycleResult(code, errorMessage, e.toString());
		}
		return result;
	}

	private LifecycleResult processJsonError(int code, String jsonString, String errorMessage, String operationName) {
		ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);

		// With an error entity, its description becomes the message and the full error is logged
		// with the operation name; otherwise the fallback message is used.
		if (exceptionEntity != null) {
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			return new LifecycleResult(code, exceptionEntity.getDescription());

		} else {
			return new LifecycleResult(code, errorMessage);
		}
	}

	private LifecycleResult processResponse(int code, String jsonString, String operationName) {
		// A null or blank body returns the given code with a fixed message, so neither parser ever
		// sees it.
		if ((jsonString == null) || "".equals(jsonString.trim())) {
			return new LifecycleResult(code, "There is no message in the response returned from server.");
		}

		logDebug(LOGGER, "The body returned from the server is in json format: \n%s", jsonString);

		// Only code 0, from HTTP 200, goes to the subclass parser; every other code is treated as
		// an error body.
		return (code == 0) ? processJsonResponse(code, jsonString) : processJsonError(code,
				jsonString, operationName);
	}
}

/*
 * Base for clients that change a remote state and turn the HTTP reply into a LifecycleResult. A
 * subclass's doUpdate sends its request and hands the response to buildResult. buildResult reads
 * the body once, and analyzeStatus maps the HTTP status to a result code. processResponse then
 * sends code 0 bodies to the subclass's processJsonResponse and every other code to
 * processJsonError, which parses an ExceptionEntity. The codes are 0 for success, 1 when the body
 * cannot be read, 2 for a bad request, 3 for authentication and server errors, 6 for a conflict,
 * and 4 or 5 for other statuses, chosen by isStart.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public abstract class UpdateStateClient extends BasicClient {
	private static final Logger LOGGER = Logger.getLogger(UpdateStateClient.class);

	protected String application;

	public UpdateStateClient(String account, String application, String host, String agentName, String agentVersion) {
		super(host, account, agentName, agentVersion);
		this.application = application;
	}

	public abstract LifecycleResult doUpdate(HttpClient client) throws Exception;

	protected abstract LifecycleResult processJsonResponse(int responseStatus, String jsonString);

	protected abstract boolean isStart();

	protected LifecycleResult buildResult(HttpResponse response, String operationName) {
		int status = response.getStatusLine().getStatusCode();
		String jsonResponse;
		try {
			// The body is read only here; an IOException is logged and gives code 1 with the
			// operation name in the message.
			jsonResponse = extractResponseBody(response);
		} catch (IOException e) {
			String errorMsg = String.format("Building of result for operation %s failed.", operationName);
			LOGGER.error(errorMsg, e);
			return new LifecycleResult(1, errorMsg);
		}
		return analyzeStatus(status, response, operationName, jsonResponse);
	}

	private LifecycleResult analyzeStatus(int status, HttpResponse response, String operationName, String jsonResponse) {
		switch (status) {
		// 200 is the only status that reaches processResponse with code 0, and so the only one
		// whose body is parsed as a success entity.
		case HttpStatus.SC_OK:
			return processResponse(0, jsonResponse, operationName);
		// A 400 returns a fixed message and ignores the body.
		case HttpStatus.SC_BAD_REQUEST:
			return new LifecycleResult(2, "Invalid parameters.");
		case HttpStatus.SC_UNAUTHORIZED:
			return new LifecycleResult(3,
					ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
		// A 405 is reported as the same authentication failure code as a 401.
		case HttpStatus.SC_METHOD_NOT_ALLOWED:
			return new LifecycleResult(3,
					"Authentication error. Check if you have provided correct credentials.");
		// A 409 gives code 6, and its body is read as an ExceptionEntity.
		case HttpStatus.SC_CONFLICT:
			return processResponse(6, jsonResponse, operationName);
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			return processResponse(3, jsonResponse, operationName);
		// Goes straight to the safe parser and skips processResponse, so its blank-body message
		// does not apply and this support text is the fallback.
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			return processJsonErrorSafely(
					3,
					jsonResponse,
					"The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.",
					operationName);
		// For example, a 404 gives code 4 when starting and code 5 when stopping.
		default:
			return isStart() ? processResponse(4, jsonResponse, operationName)
					: processResponse(5, jsonResponse, operationName);
		}
	}

	/**
	 * The same as processJsonErrorSafely, with a generic parse-failure text as the fallback.
	 */
	protected LifecycleResult processJsonError(int responseStatus, String jsonString, String operationName) {
		return processJsonErrorSafely(responseStatus, jsonString, "Unable to parse json response from server.",
				operationName);
	}

	protected LifecycleResult processJsonErrorSafely(int responseStatus, String jsonString, String errorMessage,
			String operationName) {
		// A malformed body does not throw: it gives the fallback message, with the exception text
		// as the third argument.
		try {
			return processJsonError(responseStatus, jsonString, errorMessage, operationName);
		} catch (JsonParseException e) {
			return new LifecycleResult(responseStatus, errorMessage, e.toString());
		}
	}

	private LifecycleResult processJsonError(int responseStatus, String jsonString, String errorMessage,
			String operationName) {
		ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
		// When the server's error entity parses, its description becomes the message and the full
		// error is logged; when it is null, the fallback message is used.
		if (exceptionEntity != null) {
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			return new LifecycleResult(responseStatus, exceptionEntity.getDescription());
		}
		return new LifecycleResult(responseStatus, errorMessage);
	}

	private LifecycleResult processResponse(int responseStatus, String jsonString, String operationName) {
		// A null, empty or whitespace-only body gets this fixed message for every code, so the
		// parsers never receive blank text.
		if (jsonString == null || "".equals(jsonString.trim())) {
			return new LifecycleResult(responseStatus, "There is no message in the response returned from server.");
		}

		logDebug(LOGGER, "The body returned from the server is in json format: \n%s", jsonString);
		// Only code 0 is parsed as a success; for example, a 409 arrives here as code 6 and goes
		// to processJsonError.
		return responseStatus == 0 ? processJsonResponse(responseStatus, jsonString)
				: processJsonError(responseStatus, jsonString, operationName);
	}

}

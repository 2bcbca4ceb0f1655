package com.sap.core.admin.server.password.cmd.client;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class ResultBuilder {
	private static final Logger LOGGER = Logger.getLogger(ResultBuilder.class);

	public static final String AUTHENTICATION_EXCEPTION = "Authentication error. Check if you have provided correct credentials.";

	/**
	 * Format string that expects one %s argument.
	 */
	public static final String FORBIDDEN_EXCEPTION = "Access to %s is not allowed from your network. Contact SAP HANA Cloud Platform for help";
	public static final String INVALID_USER_MSG = "Authentication failed. Check:\n1. if the account name and the host are correct\n2. the provided user has rights to perform the operation in the specified account\n3. the provided password is correct";

	/**
	 * Transforms an {@link HttpResponse} object to {@link OrchestratorResult}
	 * object.
	 * 
	 * </br> In case the HTTP response status is 200 or 202 the response body
	 * is transformed to a {@link OrchestratorResult} object with the
	 * {@link OrchestratorResult#getCode()} set to 0.
	 * 
	 * </br> For the statuses 400, 403, 404 and any other not handled status
	 * the response body is transformed to a {@link OrchestratorResult} object
	 * with the {@link OrchestratorResult#getCode()} set according to the HTTP
	 * response status.
	 * 
	 * </br> For the statuses 401, 405 and 500 a {@link OrchestratorResult}
	 * object with code 3 and a fixed error message is returned.
	 * 
	 * @param response
	 *            The response which is being transformed to
	 *            {@link OrchestratorResult} which is usually a json.
	 * @param operation
	 *            The operation name. This is useful for error reporting.
	 * @param restRequest
	 *            The REST request.
	 * @param host
	 *            The host of the Orchestrator service.
	 * @return {@link OrchestratorResult}
	 */
	public static OrchestratorResult buildLifecycleResult(HttpResponse response, String operation, String restRequest,
			String host) {

		int status = response.getStatusLine().getStatusCode();
		String message = null;
		HttpEntity entity = response.getEntity();

		try {
			if (entity != null) {
				// The body is read into a String before the finally block consumes the entity,
				// because it cannot be read once consumed. A missing entity leaves message null.
				message = EntityUtils.toString(entity);
			}
		} catch (IOException e) {
			String errorMsg = "Building of result for operation " + operation + " failed.";
			LOGGER.error(errorMsg, e);
			// A read failure yields code 1 whatever the HTTP status was. The finally block still
			// consumes the entity before this return completes.
			return buildLifecycleResult(1, errorMsg);
		} finally {
			// This runs on both the normal and the exception path, so the entity is always
			// released.
			consumeEntity(entity);
		}

		// Only 401, 405 and 500 ignore the body and use fixed messages. Every other status passes
		// the body to Gson, so a non-empty body on those paths must be JSON.
		switch (status) {
		case 200:
			return buildLifecycleResult(0, message);
		case 202:
			return buildLifecycleResult(0, message);
		case 400:
			return buildLifecycleResult(2, message);
		case 401:
			return new OrchestratorResult(3, INVALID_USER_MSG);
		case 403:
			return buildLifecycleResult(3, message);
		case 404:
			return buildLifecycleResult(5, message);
		case 405:
			return new OrchestratorResult(3, AUTHENTICATION_EXCEPTION);
		case 500:
			// The status is always 500 here, so the message reads "Internal server error: 500".
			return new OrchestratorResult(3, "Internal server error: " + status);
		default:
			return buildLifecycleResult(3, message);
		}
	}

	/**
	 * 
	 * Transforms a json string to {@link OrchestratorResult}.
	 * 
	 * </br>If the json string is empty then a {@link OrchestratorResult}
	 * with the return code specified as the first argument and an error message
	 * is returned.
	 * 
	 * </br>Otherwise the json string is transformed into
	 * {@link OrchestratorResult}. The {@link OrchestratorResult#getCode()} is
	 * always the code given as input and not from the json string.
	 * 
	 * </br> This is required since the code returned in the json string may vary
	 * while we want to have a constant code for all operations that represent
	 * success/error.
	 * 
	 * @param code
	 *            The result code to set.
	 * @param jsonString
	 *            A json string
	 * @return {@link OrchestratorResult}.
	 */
	public static OrchestratorResult buildLifecycleResult(int code, String jsonString) {

		// A null body, a blank body, and a body holding only the JSON empty string "" all count as
		// no message. The caller's code is still kept.
		if ((jsonString == null || "".equals(jsonString.trim())
				|| jsonString.trim().equals("\"\""))) {

			// body is empty
			return new OrchestratorResult(code, "There is no message in the response returned from server.");
		}

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("The body returned from the server is in json format: \n" + jsonString);

		Gson gson = new Gson();
		OrchestratorResult orchestratorResult = gson.fromJson(jsonString, OrchestratorResult.class);
		// the given code is used as a return code, not the code in the json
		orchestratorResult.setCode(code);

		return orchestratorResult;
	}

	/**
	 * Returns false only on IOException, which is logged as a warning. A null entity counts as
	 * success.
	 */
	private static boolean consumeEntity(HttpEntity entity) {
		try {
			if (entity != null) {
				EntityUtils.consume(entity);
			}
			return true;
		} catch (IOException e) {
			LOGGER.warn("Cannot consume entity ", e);
			return false;
		}
	}

}

/*
 * Turns HTTP responses from the deploy service into result objects. Each result carries an integer
 * code, a message and, where present, details parsed from a JSON body. Several builders first call
 * isOrchestratorEndpoint and, when it fails, return a fixed message without reading the body.
 * Otherwise they map the HTTP status to a code, read the body once into a string with EntityUtils,
 * parse it with JSONParser and pick a message from "text", "message" or "description". Most paths
 * consume the entity in a finally block. Apart from the logger, no state is shared between calls.
 * extractResultFromResponse is the only instance method; it splits a multi-component status body
 * into a map keyed by component name.
 */
package com.sap.core.deploy.client.standalone.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.ComponentAttributesResult;
import com.sap.core.deploy.client.standalone.DeployResult;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.RepositoryResult;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.ApplicationProcessResource;
import com.sap.core.deploy.client.standalone.commons.AzDistributionMode;
import com.sap.core.deploy.client.standalone.commons.InfraDistributionMode;
import com.sap.core.deploy.client.standalone.commons.PropertiesConstants;
import com.sap.core.deploy.client.standalone.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.StatusResponseMetadataWithComponent;
import com.sap.core.deploy.client.standalone.commons.status.LBStatus;
import com.sap.core.deploy.client.standalone.impl.JSONParser;
import com.sap.core.deploy.client.standalone.publicrest.impl.ReadDetailedApplicationStateClient;
import com.sap.core.utils.security.logon.LogonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Utility class for operations with {@link DeployResult} class.
 * 
 */
public class ResultBuilder {

	/**
	 * Shared static logger. Most debug output is built only inside an isDebugEnabled check, so the
	 * string concatenation costs nothing while debug is off.
	 */
	static Logger logger = Logger.getLogger(ResultBuilder.class);

	/**
	 * Format used by logMessageDetails: the first %s takes the server message, the second the
	 * message id read from the "id" key.
	 */
	final static String LOG_MEESAGE_PATTERN = "The message returned from server is: %s\nThe message id is: [%s]";

	/** HTTP status code returned for an unsuccessful operation. */
	public static final int SC_UNSUCCESSFULL_OPERATION = 580;

	/** HTTP status code returned when too many requests were sent. */
	public static final int SC_TOO_MANY_REQUESTS = 429;

	/**
	 * Besides being logged, this header is tested together with DOMAIN_HEADER in
	 * isOrchestratorEndpoint to decide whether a response came from the deploy service.
	 */
	public static final String DEPLOY_HEADER = "X-DeployService";

	public static final String SERVER_HEADER = "Server";

	public static final String DOMAIN_HEADER = "X-DomainController";

	/**
	 * Returned for status 405 by buildLifecycleResult; processResponse uses its own inline wording
	 * for the same status.
	 */
	public static final String AUTHENTICATION_EXCEPTION = "Authentication error. Check if you have provided correct credentials.";

	/**
	 * Contains one %s placeholder that must be filled with String.format before use.
	 */
	public static final String FORBIDDEN_EXCEPTION = "Access to %s is not allowed from your network. Contact SAP Cloud Platform for help";

	/**
	 * Message used by the builders when isOrchestratorEndpoint is false and the status is neither
	 * 401 nor 503.
	 */
	public static final String UNKNOWN_HOST_MESSAGE = "Unknown SAP Cloud Platform host was provided. Check whether the host is correctly spelled.";

	public static final String SERVICE_UNAVAILABLE_MESSAGE = "The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.";

	public static final String WEB_SERVER_PROBLEM = "The Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. Try again at a later time";

	/**
	 * Returned by processResponse for a non-JSON body that is not a 405 and does not contain
	 * WEB_SERVER_PROBLEM; the raw body goes into the detail text instead.
	 */
	public static final String NOT_RECOGNIZED_RESPONSE = "Not recognized response.\n"
			+ "    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.";

	public static final String NO_MESSAGE_FROM_SERVER = "There is no message in the response returned from server";

	public static final String CONTENT_TYPE_JSON = "application/json";

	public static final String SPECIFY_APPLICATION_NAME = "Please specify application name.";

	public static final String SPECIFY_PROCESS_ID = "Application process ID must not be null.";

	public static final String NO_HOST_SPECIFIED = "No host specified";

	/**
	 * Filled with the operation name through String.format in buildLifecycleResult when the body
	 * cannot be read, e.g. operation "start" gives "Building of result for operation start
	 * failed."
	 */
	public static final String RESULT_BUILDING_ERROR = "Building of result for operation %s failed.";

	public static final String UNABLE_TO_PARSE_JSON_RESPONSE = "Unable to parse json response from server.";

	public static final String INVALID_PARAMETERS = "Invalid parameters.";

	public static final String NO_MESSAGE_IN_SERVER_RESPONSE = "There is no message in the response returned from server.";

	public static final String NO_URL_FOR_STARTED_COMPONENT = "Component is started but the URL for access cannot be obtained.";

	public static final String CSRF_TOKEN_COULD_NOT_BE_INITIALIZED = "Csrf token could not be initialized with first fetch request";

	public static final String INTERNAL_SERVER_ERROR_MSG = "Internal server error occurred.";

	public static final String UNEXPECTED_RESPONSE = "Unexpected response from server.";

	public static final String RESPONSE_BODY_CANNOT_BE_PARSED = "Unexpected response from server. Error parsing response body.";

	public static final String INVALID_USER_MSG = "Authorization failed. Check if:\n"
			+ "1. the subaccount name and the host are correct\n"
			+ "2. the provided user has rights to perform the operation in the specified subaccount\n";

	public static final String CLIENT_ERROR = "Operation cannot be executed. Check client logs for details";

	/**
	 * JSON keys in status and lifecycle bodies: "status" must name a Status enum constant, and
	 * "lbStatus" is passed to LBStatus.fromString.
	 */
	private static final String STATUS = "status";

	private static final String LB_STATUS = "lbStatus";

	/**
	 * Read only when the parsed lbStatus is IN_MAINTENANCE.
	 */
	private static final String MAINTENANCE_APPLICATION = "maintenanceApplication";

	private static final String DOWNTIME_APPLICATION = "downtimeApplication";

	/**
	 * Preferred message key for lifecycle bodies; DESCRIPTION is the fallback when it is absent.
	 */
	private static final String MESSAGE = "message";

	/**
	 * Key whose value becomes the stack-trace text of a StatusResult through
	 * extractStackTracesFromJson.
	 */
	private static final String EXCEPTIONS = "exceptions";

	private static final String URL_PREFIX = "url";

	private static final String URL_SUFFIX = "domain";

	/**
	 * The values under these keys are strings that themselves hold JSON arrays;
	 * getStringArrayWithKeyFromJson parses them a second time.
	 */
	private static final String URLS_KEY = "urls";

	private static final String ALIASES_KEY = "aliases";

	private static final String RUNTIME_KEY = "runtime";

	/**
	 * An "applicationProcesses" array takes precedence over a single "processId" in
	 * configureStatusResultWithApplicationProcess.
	 */
	private static final String APPLICATION_PROCESSES_KEY = "applicationProcesses";

	private static final String PROCESS_ID_KEY = "processId";

	/**
	 * Message key for deploy and repository bodies. ID names the message id, which is only written
	 * to the log.
	 */
	private static final String TEXT = "text";

	private static final String ID = "id";

	public static final String DESCRIPTION = "description";

	/**
	 * Prefers the message LogonUtils derives from the response and falls back to INVALID_USER_MSG
	 * only when that message is null.
	 */
	public static String getErrorMessageForHttpStatusUnauthorized(HttpResponse response) {
		String message = LogonUtils.getAuthenticationFailureErrorMessage(response);
		if (message != null) {
			return message;
		}
		return INVALID_USER_MSG;
	}

	/**
	 * With a process id, the body is read and appended after "Application process not found" and a
	 * newline. Body lines are joined with no separator, so lines "a" and "b" give "ab". Without a
	 * process id the body is not read and the message is "Component not found".
	 */
	public static String getErrorMessageForHttpStatusNotFound(HttpResponse response, String applicationProcessId) {
		String message = null;
		if (applicationProcessId != null) {
			message = "Application process not found" + "\n";
			try {
				// Decodes the body as UTF-8. An IOException only prints the stack trace, so the
				// message stays the first line alone.
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				StringBuilder out = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					out.append(line);
				}
				message += out.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			message = "Component not found";
		}
		return message;
	}

	/**
	 * Build a result object from an http response.
	 * 
	 * @param code
	 *            Integer constant representing the result of the deploy
	 *            operation
	 * @param status
	 *            the http status code of the response
	 * @param response
	 *            the response itself
	 * @param operationName
	 *            name of the operation
	 * @param restRequest
	 *            REST request
	 * @return {@link DeployResult} object
	 */
	public static DeployResult processResponse(int code, int status, HttpResponse response, String operationName, String restRequest) {
		// Passing a null body makes the six-argument variant read the entity itself.
		return processResponse(code, status, response, operationName, restRequest, null);
	}

	/**
	 * Build a result object from an http response.
	 * 
	 * @param code
	 *            Integer constant representing the result of the deploy
	 *            operation
	 * @param status
	 *            the http status code of the response
	 * @param response
	 *            the response itself
	 * @param operationName
	 *            name of the operation
	 * @param responseBody
	 *            body of the response
	 * @return {@link DeployResult} object
	 */
	public static DeployResult processResponse(int code, int status, HttpResponse response, String operationName, String restRequest, String responseBody) {
		// Returns a result on every path and consumes the entity in finally. The code argument
		// reaches the result in the JSON-with-body branch and in the non-JSON branches. An empty
		// JSON body ignores it and picks 0 or 1 from the status alone.
		DeployResult result;
		Header responseContentType = response.getFirstHeader("Content-type");
		Header tmpDeployHeader = response.getFirstHeader(DEPLOY_HEADER);
		// Header rendered as "Name: value", or null when it is missing. It is used for the debug
		// log and, for the Server header, in the detail text of an unrecognized response.
		String deployHeader = (null == tmpDeployHeader) ? null : tmpDeployHeader.getName() + ": " + tmpDeployHeader.getValue();
		Header tmpServerHeader = response.getFirstHeader(SERVER_HEADER);
		String serverHeader = (null == tmpServerHeader) ? null : tmpServerHeader.getName() + ": " + tmpServerHeader.getValue();
		if (logger.isDebugEnabled()) {
			String additionalHeaderStr = "Deploy service header: " + deployHeader + "\nServer header: " + serverHeader;
			logger.debug("Executed [" + operationName + "] operation with REST request: " + restRequest + "\n" + "Server returned: " + status + "\n"
					+ additionalHeaderStr);
		}
		HttpEntity entity = response.getEntity();
		try {
			// A caller that has already read the entity, such as buildDeployPollResult, passes the
			// body in, because an entity can be read only once.
			if (responseBody == null) {
				try {
					// force loading of entity because it will be lost after
					// consuming it in finally
					responseBody = EntityUtils.toString(entity);
				} catch (IOException e1) {
					// A read failure gives code 1, with the exception message as the text and its
					// toString as the detail.
					result = new DeployResult(1, e1.getMessage(), e1.toString());
					return result;
				}
			}
			// startsWith lets "application/json; charset=UTF-8" count as JSON. A response with no
			// Content-type header always takes the non-JSON branches.
			if (responseContentType != null && responseContentType.getValue().startsWith(CONTENT_TYPE_JSON)) {
				try {
					// Empty JSON body: status 200 gives code 0 with no message; any other status
					// gives code 1 with NO_MESSAGE_FROM_SERVER.
					if (responseBody == null || responseBody.trim().equals("")) {
						if (status == 200) {
							return new DeployResult(0, null, null);
						} else {
							return new DeployResult(1, NO_MESSAGE_FROM_SERVER, null);
						}
					}

					if (logger.isDebugEnabled()) {
						logger.debug("The body returned from the server is: \n" + responseBody);
					}
					JsonObject jsonResponse = JSONParser.parseJsonResponse(responseBody);
					// Uses "text" when present and "description" otherwise.
					String message = retrieveMessageFromJSONResponse(jsonResponse, TEXT, DESCRIPTION);
					// A blank message is replaced on non-200 responses so the caller always has
					// text to show. On 200 it becomes null, which means the server had nothing to
					// report.
					if (message == null || message.trim().equals("")) {
						if (status != 200) {
							message = NO_MESSAGE_FROM_SERVER;
						} else {
							message = null;
						}
					}

					// The message id is only logged and is not stored in the result.
					String messageId = JSONParser.getStringValue(jsonResponse, ID);
					logMessageDetails(message, messageId);

					result = new DeployResult(code, message, null);
					return result;
				} catch (SAXException e) {
					// JSONParser reports malformed JSON as SAXException. The given code is kept
					// but the message is replaced by a fixed parse-failure text.
					result = new DeployResult(code, "Unable to parse response from server.", e.toString());
					return result;
				}
			} else if (status == 405) {
				result = new DeployResult(code, "Authentication exception. Check if you have provided correct credentials.", null);
				return result;
			} else if (responseBody.contains(WEB_SERVER_PROBLEM)) {
				result = new DeployResult(code, WEB_SERVER_PROBLEM, null);
				return result;
			} else {
				// The detail text keeps the Server header and the raw body so the unexpected
				// response can be diagnosed.
				String errorMsg = "\n" + "Server header: " + serverHeader + "\n" + "The body of the message is: \n" + responseBody;
				result = new DeployResult(code, NOT_RECOGNIZED_RESPONSE, errorMsg);
				return result;
			}
		} finally {
			// release the http response resources
			NetworkUtils.consumeEntity(entity);
		}
	}

	/**
	 * Returns the primaryKey value if it is non-null, else the secondKey value, which may also be
	 * null. An empty string under primaryKey is returned as is, without falling back.
	 */
	private static String retrieveMessageFromJSONResponse(JsonObject jsonResponse, String primaryKey, String secondKey) {
		String message = JSONParser.getStringValue(jsonResponse, primaryKey);
		return null != message ? message : JSONParser.getStringValue(jsonResponse, secondKey);
	}

	/**
	 * Maps the status of a deploy-type operation to a code. For orchestrator responses: 200 gives
	 * 0, 400 gives 2, 409 gives 6, 429, 500 and 580 give 3, and 401 and any other status give 1.
	 * For other hosts: 401 gives 1, and 503 or anything else gives 3. The response is consumed in
	 * finally after processResponse has already read it.
	 */
	public static DeployResult buildDeployResult(HttpResponse response, String operationName, String restRequest) {
		DeployResult result;
		int status = response.getStatusLine().getStatusCode();

		if (logger.isDebugEnabled()) {
			logger.debug("Server returned code " + status);
		}
		try {
			// Only a response carrying exactly one of the two identifying headers has its body
			// interpreted. Otherwise the status only chooses among fixed messages.
			if (isOrchestratorEndpoint(response)) {
				switch (status) {
				case 202:
					// A 202 whose entity NetworkUtils.consumeEntity reports as consumed yields
					// null instead of a result. If it reports false, the body is processed with
					// code 1.
					if (NetworkUtils.consumeEntity(response)) {
						return null;
					} else {
						return processResponse(1, status, response, operationName, restRequest);
					}
				case 200:
					// A 200 with no entity is a success without a message. With an entity,
					// processResponse extracts any message from it.
					if (response.getEntity() == null) {
						return new DeployResult(0, null, null);
					} else {
						return processResponse(0, status, response, operationName, restRequest);
					}
				case 400:
					return processResponse(2, status, response, operationName, restRequest);
				case HttpStatus.SC_UNAUTHORIZED:
					result = new DeployResult(1, getErrorMessageForHttpStatusUnauthorized(response), null);
					return result;
				case 409:
					return processResponse(6, status, response, operationName, restRequest);
				case SC_UNSUCCESSFULL_OPERATION:
					return processResponse(3, status, response, operationName, restRequest);
				// Too many requests, the 580 unsuccessful-operation code and 500 all share code 3.
				case SC_TOO_MANY_REQUESTS:
					return processResponse(3, status, response, operationName, restRequest);
				case 500:
					return processResponse(3, status, response, operationName, restRequest);
				default:
					return processResponse(1, status, response, operationName, restRequest);
				}
			} else {
				switch (status) {
				case HttpStatus.SC_UNAUTHORIZED:
					result = new DeployResult(1, getErrorMessageForHttpStatusUnauthorized(response), null);
					return result;
				case HttpStatus.SC_SERVICE_UNAVAILABLE:
					return new DeployResult(3, SERVICE_UNAVAILABLE_MESSAGE, null);
				default:
					// Any status other than 401 and 503 from a host lacking the headers is
					// reported as an unknown host.
					return new DeployResult(3, UNKNOWN_HOST_MESSAGE, null);
				}
			}
		} finally {
			// processResponse already consumes its entity; this call also covers the branches that
			// return without calling it.
			NetworkUtils.consumeEntity(response);
		}
	}

	/**
	 * Builds the result of a deploy status poll.
	 * 
	 * @param response
	 * @param restRequest
	 * @return <code>null</code> if the deploy operation is still running,
	 *         otherwise a {@link DeployResult} describing the outcome of the
	 *         poll.
	 */
	public static DeployResult buildDeployPollResult(HttpResponse response, String restRequest) {

		// Only a 200 carries a deploy state, in the X-DeployStatus header: SUCCESSFUL gives
		// processResponse code 0, FAILED gives code 4, RUNNING gives null, and any other value
		// gives code 1. A 404 and every other status give code 1.
		int statusCode = response.getStatusLine().getStatusCode();
		if (logger.isDebugEnabled()) {
			logger.debug("Status poll returned code " + statusCode);
		}
		try {
			switch (statusCode) {
			case 200:
				Header statusHeader = response.getFirstHeader("X-DeployStatus");
				if (statusHeader == null) {
					// A 200 without the status header gives code 3, and the body is never read.
					return new DeployResult(3, "Missing 'X-DeployStatus' header in server response!", null);
				}
				String status = statusHeader.getValue();
				HttpEntity responseEntity = response.getEntity();
				String jsonBody = "";
				try {
					// The body is read once here and passed on to processResponse, which would
					// otherwise try to read the already consumed entity.
					jsonBody = EntityUtils.toString(responseEntity);

					if (logger.isDebugEnabled()) {
						logger.debug("Deploy operation status (header): " + status);

						logger.debug("Deploy operation status (json body): " + jsonBody);

						// Runs only while debug is on. An exception thrown by Gson here is caught
						// below and gives code 1, the same as an unreadable body.
						StatusResponse statusResponse = new Gson().fromJson(jsonBody, StatusResponse.class);

						logger.debug("Deploy operation status (deserialized): " + statusResponse.toString());
					}
				} catch (Exception e) {
					NetworkUtils.consumeEntity(responseEntity);
					// The detail holds the full stack trace text produced by getStackTrace.
					return new DeployResult(1, "Problem parsing json response from server!", getStackTrace(e));
				}

				// Success
				if ("SUCCESSFUL".equals(status)) {
					if (responseEntity != null) {
						// Passing jsonBody keeps processResponse from re-reading the entity; the
						// code it returns is 0 unless the body is empty JSON on a non-200
						// response.
						return processResponse(0, statusCode, response, "deploy", restRequest, jsonBody);
					} else {
						return new DeployResult(0, null, null);
					}
				} else if ("FAILED".equals(status)) {
					// A failed deploy gives code 4 with whatever message the server body holds.
					return processResponse(4, statusCode, response, "deploy", restRequest, jsonBody);
				} else if ("RUNNING".equals(status)) {
					// Deploy still pending
					NetworkUtils.consumeEntity(responseEntity);
					// As the javadoc states, null tells the caller the deploy is still running.
					return null;
				}
				// Reached when X-DeployStatus holds a value other than SUCCESSFUL, FAILED or
				// RUNNING.
				return new DeployResult(1, "Unexpected response from server. "
						+ "Server returned code " + statusCode + " while polling for status!", null);
			// Deploy operation not existing or expired
			case 404:
				// Released here before returning; the finally block consumes the response again.
				NetworkUtils.consumeEntity(response);

				return new DeployResult(1, "Deploy operation not existing or expired!", null);

			// Unexpected response
			default:
				return new DeployResult(1, "Unexpected response from server. "
						+ "Server returned code " + statusCode + " while polling for status!", null);
			}
		} finally {
			// release the http response resources
			NetworkUtils.consumeEntity(response);
		}
	}

	/**
	 * Builds LifecycleResult of http response.
	 * 
	 * @param response
	 *            the http response origin
	 * @param operationName
	 *            name of the operation
	 * @param restRequest
	 *            entire REST request which was send
	 * @param host
	 *            host name
	 * @param isStart
	 *            indicates if this is executed for start command
	 * @return {@link LifecycleResult} based on http response
	 */
	public static LifecycleResult buildLifecycleResult(HttpResponse response, String operationName, String restRequest, String host, boolean isStart) {

		// Handles hosts that fail isOrchestratorEndpoint before reading anything. For other hosts
		// the body is read into a string, and the status then picks the code, with the body parsed
		// by the two-argument overload. Example: a 404 on a stop command gives code 5 carrying the
		// body's "message" text.
		LifecycleResult result;
		int status = response.getStatusLine().getStatusCode();

		// release the http response resources
		if (!isOrchestratorEndpoint(response)) {
			// The body is released unread because none of these branches uses it.
			NetworkUtils.consumeEntity(response);
			switch (status) {
			case HttpStatus.SC_UNAUTHORIZED:
				return new LifecycleResult(3, getErrorMessageForHttpStatusUnauthorized(response));
			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				return new LifecycleResult(3, SERVICE_UNAVAILABLE_MESSAGE);
			default:
				// Every branch here gives code 3. Statuses other than 401 and 503 are treated as
				// coming from an unknown host.
				logger.warn("Missing header [" + DOMAIN_HEADER + "] in server response. The check will be skipped.");
				return new LifecycleResult(3, UNKNOWN_HOST_MESSAGE);
			}
		}
		String message = null;
		final HttpEntity entity = response.getEntity();
		try {
			if (entity != null) {
				// A null entity leaves message null, which the two-argument overload turns into
				// its no-message result.
				message = EntityUtils.toString(entity);
			}
		} catch (IOException e) {
			String errorMsg = String.format(RESULT_BUILDING_ERROR, operationName);
			logger.error(errorMsg, e);
			// A read failure gives code 1 with the formatted RESULT_BUILDING_ERROR, and the
			// exception is logged.
			return buildLifecycleResult(1, errorMsg);
		} finally {
			NetworkUtils.consumeEntity(entity);
		}

		// 200 and 202 give 0; 400 gives 2; 401, 405 and 500 give 3; 409 gives 6; 429 gives 4; 403,
		// 404 and any other status give 4 for start and 5 otherwise.
		switch (status) {
		case 200:
			return buildLifecycleResult(0, message);
		case 202:
			return buildLifecycleResult(0, message);
		case 400:
			result = new LifecycleResult(2, "Invalid parameters. ");
			return result;
		case HttpStatus.SC_UNAUTHORIZED:
			result = new LifecycleResult(3, getErrorMessageForHttpStatusUnauthorized(response));
			return result;
		case HttpStatus.SC_FORBIDDEN:
			// isStart only decides between code 4 for a start and code 5 for any other command.
			if (isStart) {
				return buildLifecycleResult(4, message);
			} else {
				return buildLifecycleResult(5, message);
			}
		case 404:
			if (isStart) {
				return buildLifecycleResult(4, message);
			} else {
				return buildLifecycleResult(5, message);
			}
		case 405:
			result = new LifecycleResult(3, AUTHENTICATION_EXCEPTION);
			return result;
		case 409:
			return buildLifecycleResult(6, message);
		case SC_TOO_MANY_REQUESTS: // 429
			// Too many requests gives code 4 whether or not this is a start.
			return buildLifecycleResult(4, message);
		case 500:
			// With a body, the server's message is used. Without one the text names the status,
			// giving "Internal server error: 500".
			if (message != null) {
				return buildLifecycleResult(3, message);
			} else {
				return new LifecycleResult(3, "Internal server error: " + status);
			}

		default:
			if (isStart) {
				return buildLifecycleResult(4, message);
			} else {
				return buildLifecycleResult(5, message);
			}

		}
	}

	/**
	 * Build a result object from an http response.
	 * 
	 * @param code
	 *            Integer constant representing the result of the deploy
	 *            operation
	 * @param jsonString
	 *            the body of the http response
	 * @return {@link LifecycleResult} object
	 */
	public static LifecycleResult buildLifecycleResult(int code, String jsonString) {

		// Parses a lifecycle JSON body. The message comes from "message", falling back to
		// "description". "status" must name a Status constant; when it is missing the status is
		// FAILED. Example: {"status":"STARTED","message":"ok"} with code 0 gives code 0, STARTED
		// and "ok".
		LifecycleResult result;

		try {
			// A blank body keeps the caller's code and uses a fixed no-message text, with no
			// status set.
			if (jsonString == null || "".equals(jsonString.trim())) {
				result = new LifecycleResult(code, "There is no message in the response returned from server.");
				return result;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("The body returned from the server is in json format: \n" + jsonString);
			}
			JsonObject jsonResponse = JSONParser.parseJsonResponse(jsonString);
			String message = retrieveMessageFromJSONResponse(jsonResponse, MESSAGE, DESCRIPTION);

			String status = JSONParser.getStringValue(jsonResponse, STATUS);
			// Status.valueOf throws IllegalArgumentException for an unknown name. Only
			// SAXException is caught in this method, so that exception reaches the caller.
			LifecycleResult lifecycleResult = new LifecycleResult(code, (null != status) ? Status.valueOf(status) : Status.FAILED, message, null);
			// The LB status is set whenever the key exists, but the maintenance application is set
			// only for IN_MAINTENANCE.
			if (jsonResponse.has(LB_STATUS)) {
				String lbStatusStr = JSONParser.getStringValue(jsonResponse, LB_STATUS);
				LBStatus lbStatus = LBStatus.fromString(lbStatusStr);
				lifecycleResult.setLBStatus(lbStatus);
				// maintenanceApplication is set only when tenant is in
				// maintenance
				if (lbStatus == LBStatus.IN_MAINTENANCE) {
					String maintenanceApplication = JSONParser.getStringValue(jsonResponse, MAINTENANCE_APPLICATION);
					lifecycleResult.setMaintenanceApplication(maintenanceApplication);
				}
			}
			// Set independently of the LB status whenever the key is present.
			if (jsonResponse.has(DOWNTIME_APPLICATION)) {
				String downtimeApplication = JSONParser.getStringValue(jsonResponse, DOWNTIME_APPLICATION);
				lifecycleResult.setDowntimeApplication(downtimeApplication);
			}
			return lifecycleResult;
		} catch (SAXException e) {
			// A parse failure keeps the caller's code and adds the exception text as the detail.
			result = new LifecycleResult(code, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		}
	}

	/**
	 * Builds StatusResult of http response.
	 * 
	 * @param response
	 *            the http response origin
	 * @param applicationProcessId
	 * @param tenantId
	 * @param componentName
	 *            name of the component
	 * @param applicationName
	 *            name of the application
	 * @param space
	 *            name of the space
	 * @return {@link StatusResult} based on http response
	 */
	public static StatusResult buildStatusResult(HttpResponse response, String applicationProcessId, String tenantId, String hostName, String componentName,
			String applicationName, String space) {

		// Non-orchestrator hosts go to a dedicated mapping. A 200 is parsed with code 0 by the
		// overload that reads and consumes the entity. Every other status is mapped in the switch,
		// and the response is consumed in finally.
		StatusResult result;
		int status = response.getStatusLine().getStatusCode();
		if (!isOrchestratorEndpoint(response)) {
			return buildStatusResultForNonOrchestratorHost(response, status);
		} else {
			if (status == 200) {
				return buildStatusResult(0, response, hostName, componentName, applicationName, space);
			}
		}

		try {
			switch (status) {
			case 400:
				// Invalid arguments
				result = new StatusResult(2, INVALID_PARAMETERS + " ");
				return result;
			case 401:
				// Unauthorized
				result = new StatusResult(3, getErrorMessageForHttpStatusUnauthorized(response));
				return result;
			case 403:
				// Component is stopped
				result = new StatusResult(5, Status.STOPPED, "Component is stopped");
				return result;
			case 404:
				// Application not exists
				result = new StatusResult(4, Status.NOT_FOUND, getErrorMessageForHttpStatusNotFound(response, applicationProcessId));
				return result;
			case 500:
				// Server errors
				result = new StatusResult(3, "Internal server error: " + status);
				return result;
			default:
				// Unknown code
				result = new StatusResult(1, "Unknown response code: " + status);
				return result;
			}
		} finally {
			NetworkUtils.consumeEntity(response);
		}
	}

	/**
	 * Builds StatusResult for Non Orchestrator Host.
	 * 
	 * @param response
	 * @param status
	 * @return {@link StatusResult} based on http response
	 */
	public static StatusResult buildStatusResultForNonOrchestratorHost(HttpResponse response, int status) {
		// release the http response resources
		NetworkUtils.consumeEntity(response);

		// Every branch returns code 3; only the message differs. 401 gives the authentication
		// text, 503 the service-unavailable text, and anything else the unknown-host text with a
		// warning in the log.
		switch (status) {
		case HttpStatus.SC_UNAUTHORIZED:
			return new StatusResult(3, getErrorMessageForHttpStatusUnauthorized(response));
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			return new StatusResult(3, SERVICE_UNAVAILABLE_MESSAGE);
		default:
			logger.warn("Missing header [" + DOMAIN_HEADER + "] in server response. The check will be skipped.");
			return new StatusResult(3, UNKNOWN_HOST_MESSAGE);
		}
	}

	/**
	 * Build a result object from an http response.
	 * 
	 * @param code
	 *            Integer constant representing the result of the deploy
	 *            operation
	 * @param response
	 *            the http response
	 * @param hostName
	 * @param componentName
	 *            name of the component
	 * @param applicationName
	 *            name of the application
	 * @param space
	 *            name of the space
	 * @return {@link StatusResult} object
	 */
	public static StatusResult buildStatusResult(int code, HttpResponse response, String hostName, String componentName, String applicationName, String space) {
		// Logs the headers, reads the whole entity as a string and delegates with a null
		// applicationState, so the JSON "status" decides. An IOException gives code 1 with
		// Status.UNKNOWN. The entity is consumed in finally.
		logHeadersFromResponse(response);
		HttpEntity entity = response.getEntity();
		try {
			String jsonString = EntityUtils.toString(entity);
			return buildStatusResult(code, jsonString, hostName, componentName, applicationName, space, null);
		} catch (IOException e) {
			logger.error("Error building status result", e);
			return new StatusResult(1, Status.UNKNOWN, e.getMessage(), e.toString(), null, null, null);
		} finally {
			NetworkUtils.consumeEntity(entity);
		}
	}

	/**
	 * Builds StatusResult of a json response. If the application state is
	 * already known, it is used instead of the status in the json response.
	 * 
	 * @param code
	 * @param jsonString
	 * @param hostName
	 * @param componentName
	 * @param applicationName
	 * @param space
	 * @param applicationState
	 * @return {@link StatusResult} based on http response
	 */
	private static StatusResult buildStatusResult(int code, String jsonString, String hostName, String componentName, String applicationName, String space,
			String applicationState) {

		// A blank body gives the caller's code with no status. Otherwise the state string becomes
		// a Status, and URLs are derived only for STARTED. Runtime data, stack traces, LB status,
		// downtime application and processes are then attached.
		StatusResult result;

		try {
			if (jsonString == null || "".equals(jsonString.trim())) {
				result = new StatusResult(code, NO_MESSAGE_IN_SERVER_RESPONSE);
				return result;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("The body returned from the server is in json format: \n" + jsonString);
			}
			JsonObject jsonResponse = JSONParser.parseJsonResponse(jsonString);
			// A state passed in by the caller overrides the JSON "status";
			// extractResultFromResponseEntities passes the entity's own application state here.
			if (applicationState == null) {
				applicationState = JSONParser.getStringValue(jsonResponse, STATUS);
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Received " + applicationState + " status of" + ((componentName != null) ? " component [" + componentName + "] on" : "")
						+ ((applicationName != null) ? " appliance [" + applicationName + "]" : "") + " and  host [" + hostName + "].");
			}

			// may throw IllegalArgumentException if there is no valid status
			Status status = determineStatus(applicationState, jsonResponse, space, applicationName, componentName);

			// Only SAXException is caught in this method, so an exception from determineStatus
			// leaves it.
			int statusCode = determineCode(code, status);

			// Gives an empty map when the body has no "runtime" object.
			Map<String, String> runtime = extractRuntimeFromJson(jsonResponse);

			String recommendedUrl = null;
			// Empty arrays are the defaults, so non-started statuses carry empty URL lists rather
			// than null.
			String[] urls = new String[0];
			String[] aliases = new String[0];

			if (status == Status.STARTED) {
				// Server returned STARTED status for the process
				String urlPrefix = JSONParser.getStringValue(jsonResponse, URL_PREFIX);
				String urlSuffix = JSONParser.getStringValue(jsonResponse, URL_SUFFIX);
				if (urlPrefix != null && !urlPrefix.isEmpty()) {
					if (urlSuffix != null && !urlSuffix.isEmpty()) {
						urls = getStringArrayWithKeyFromJson(jsonResponse, URLS_KEY);
						aliases = getStringArrayWithKeyFromJson(jsonResponse, ALIASES_KEY);
						recommendedUrl = "https://" + urlPrefix + "." + urlSuffix;
					} else {
						// Without a domain, the URL is derived from the host name the request was
						// sent to.
						recommendedUrl = getShortUrlFormat(hostName, urlPrefix);
					}
				} else {
					// A started component with no URL prefix gives code 3 and an explanatory
					// message. At application level, where componentName is null, the method
					// continues with a null recommended URL.
					if (componentName != null) {
						result = new StatusResult(3, status, "Component is started but the URL for access cannot be obtained", null, null, null, null);
						return result;
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Recommended URL calculated as: " + recommendedUrl);
					logger.debug("Available URLs calculated as: " + Arrays.toString(urls));
					logger.debug("Available aliases calculated as: " + Arrays.toString(aliases));
				}
			}

			// The three configure calls that follow mutate this result, adding optional fields
			// only when their keys exist.
			StatusResult statusResult = new StatusResult(statusCode, status, null, extractStackTracesFromJson(jsonResponse), recommendedUrl, urls, aliases,
					runtime);
			configureStatusResultWithLBStatus(jsonResponse, statusResult);
			configureStatusResultWithDowntimeApplication(jsonResponse, statusResult);
			configureStatusResultWithApplicationProcess(jsonResponse, statusResult);
			return statusResult;
		} catch (SAXException e) {
			// The raw body goes into the error log; the result gets code 1 and Status.UNKNOWN.
			String jSonResponseMessage = "Unable to parse json response from server. Json response is: [" + jsonString + "]";
			logger.error(jSonResponseMessage);
			result = new StatusResult(1, Status.UNKNOWN, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString(), null, null, null);
			return result;
		}
	}

	/**
	 * Deserializes an "applicationProcesses" array into the result's processes. Otherwise, if a
	 * top-level "processId" exists, the whole response object is read as a single process. With
	 * neither key the result is left untouched.
	 */
	public static void configureStatusResultWithApplicationProcess(JsonObject jsonResponse, StatusResult statusResult) {
		ApplicationProcessResource[] applicationProcesses = null;
		if (jsonResponse.has(APPLICATION_PROCESSES_KEY)) {
			JsonArray jsonApplicationProcesses = jsonResponse.getAsJsonArray(APPLICATION_PROCESSES_KEY);
			applicationProcesses = new Gson().fromJson(jsonApplicationProcesses, ApplicationProcessResource[].class);
			statusResult.setApplicationProcesses(applicationProcesses);
		} else if (jsonResponse.has(PROCESS_ID_KEY)) {
			ApplicationProcessResource applicationProcess = new Gson().fromJson(jsonResponse, ApplicationProcessResource.class);
			applicationProcesses = new ApplicationProcessResource[] { applicationProcess };
			statusResult.setApplicationProcesses(applicationProcesses);
		}

	}

	/**
	 * Sets the downtime application only when the key is present.
	 */
	public static void configureStatusResultWithDowntimeApplication(JsonObject jsonResponse, StatusResult statusResult) {
		if (jsonResponse.has(DOWNTIME_APPLICATION)) {
			String downtimeApplication = JSONParser.getStringValue(jsonResponse, DOWNTIME_APPLICATION);
			statusResult.setDowntimeApplication(downtimeApplication);
		}
	}

	/**
	 * Both the LB status and the maintenance application are set only when the parsed lbStatus is
	 * IN_MAINTENANCE; any other lbStatus value leaves the result's LB status unset.
	 * buildLifecycleResult, by contrast, sets any LB status.
	 */
	public static void configureStatusResultWithLBStatus(JsonObject jsonResponse, StatusResult statusResult) {
		if (jsonResponse.has(LB_STATUS)) {
			String lbStatusStr = JSONParser.getStringValue(jsonResponse, LB_STATUS);
			LBStatus lbStatus = LBStatus.fromString(lbStatusStr);
			// maintenanceApplication is set only when tenant is in
			// maintenance
			if (lbStatus == LBStatus.IN_MAINTENANCE) {
				String maintenanceApplication = JSONParser.getStringValue(jsonResponse, MAINTENANCE_APPLICATION);
				statusResult.setLBStatus(lbStatus);
				statusResult.setMaintenanceApplication(maintenanceApplication);
			}
		}
	}

	/**
	 * Returns the possible StackTraces parsed from the server response.
	 * 
	 * @param jsonResponse
	 * 
	 * @return the StackTraces obtained from the server as a string, or
	 *         <code>null</code> if there are none.
	 */
	public static String extractStackTracesFromJson(JsonObject jsonResponse) {
		// Takes the element under "exceptions". If its string form is non-empty, that text is
		// returned, so an object or array comes back as its JSON text. A missing key gives null.
		String excStackTracesStr = null;
		Object exceptionsText = jsonResponse.get(EXCEPTIONS);
		if (exceptionsText != null) {
			if (Map.class.isInstance(exceptionsText)) {
				excStackTracesStr = ((Map<String, String>) exceptionsText).values().toString();
			} else if (exceptionsText.toString().length() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Unexcepted type for exceptions value in json response - " + exceptionsText.getClass().getName() + ";\r\n" + "value is: "
							+ exceptionsText);
				}
				excStackTracesStr = exceptionsText.toString();
			}
		}
		return excStackTracesStr;
	}

	/**
	 * Creates short URL format, which is constructed from server URL and
	 * application name prefix.
	 * 
	 * @param host
	 *            the server URL
	 * @param urlPrefix
	 *            application name prefix
	 * @return short URL
	 */
	public static String getShortUrlFormat(String host, String urlPrefix) {
		// Puts the application prefix in front of the server's domain. Both branches keep the rest
		// of the host unchanged.
		String recommendedUrl;
		// The index must be greater than 0, so "://orchestrator" only matches when a scheme
		// precedes it.
		if (host.indexOf("://orchestrator") > 0) {
			recommendedUrl = "https://" + urlPrefix + "." + host.substring(host.indexOf(".") + 1);
		} else {
			recommendedUrl = host.replace("://", "://" + urlPrefix + ".");
		}
		return recommendedUrl;
	}

	/**
	 * Reads the key as a string and parses that text as a JSON array of strings, e.g.
	 * "[\"a\",\"b\"]" gives {"a","b"}. A missing or empty value gives null, which replaces the
	 * caller's empty default.
	 */
	private static String[] getStringArrayWithKeyFromJson(JsonObject jsonResponse, String key) {
		Gson gson = new Gson();
		String extracted = JSONParser.getStringValue(jsonResponse, key);
		if (extracted == null || extracted.isEmpty()) {
			return null;
		}
		return gson.fromJson(extracted, String[].class);
	}

	/**
	 * Parses runtime meta data
	 * 
	 * @param jsonResponse
	 *            response returned from the server
	 * @return Map object
	 */
	public static Map<String, String> extractRuntimeFromJson(JsonObject jsonResponse) {
		// Starts as an empty map, returned as is when there is no "runtime" object. Otherwise the
		// object is serialized back to text and parsed into a string-to-string map.
		Map<String, String> runtime = new HashMap<String, String>(0);
		JsonObject deployRuntime = JSONParser.getJsonObject(jsonResponse, RUNTIME_KEY);
		if (deployRuntime != null) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic Map<String, String> type, which
			// Gson needs in order to build the map.
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			runtime = gson.fromJson(deployRuntime.toString(), type);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Available runtime meta data: " + runtime.toString());
		}
		return runtime;
	}

	/**
	 * Used only for logging. The header strings are built even when debug is off, but they are
	 * written out only at debug level.
	 */
	public static void logHeadersFromResponse(HttpResponse response) {
		Header tmpDeployHeader = response.getFirstHeader(DEPLOY_HEADER);
		String deployHeader = (null == tmpDeployHeader) ? null : tmpDeployHeader.getName() + ": " + tmpDeployHeader.getValue();

		Header tmpServerHeader = response.getFirstHeader(SERVER_HEADER);
		String serverHeader = (null == tmpServerHeader) ? null : tmpServerHeader.getName() + ": " + tmpServerHeader.getValue();

		if (logger.isDebugEnabled()) {
			logger.debug("Received response with headers - Deploy service header: " + deployHeader + "; Server header: " + serverHeader);
		}
	}

	/**
	 * Verify that the STATUS field is part of the Status enum.
	 * 
	 * @param jsonResponse
	 * @param account
	 * @param application
	 * @param component
	 * @return Status
	 * @throws IllegalArgumentException
	 *             in case the provided status cannot be recognized
	 */
	public static Status determineStatus(String statusStr, JsonObject jsonResponse, String account, String application, String component) {

		// Wraps the IllegalArgumentException from valueOf in one whose message names the raw JSON
		// and the account, application and component; the original is kept as the cause.
		// jsonResponse is used only in that message. A null statusStr makes Enum.valueOf throw
		// NullPointerException, which is not caught here.
		Status status;
		try {
			status = Status.valueOf(statusStr);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(
					String.format("Received status response [%s] for [%s/%s/%s] does not contain valid status", jsonResponse, account, application, component), e);
		}
		return status;
	}

	/**
	 * Returns code: a zero code with an accepted status stays zero, and any other code is returned
	 * as passed.
	 */
	private static int determineCode(int code, Status status) {
		if (0 == code && isAcceptedStatus(status)) {
			code = 0;
		}
		return code;
	}

	/**
	 * STARTING, STARTED, STOPPING and STOPPED count as accepted; every other status returns false.
	 */
	private static boolean isAcceptedStatus(Status status) {
		switch (status) {
		case STARTING:
			return true;
		case STARTED:
			return true;
		case STOPPING:
			return true;
		case STOPPED:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Build a result object from an http response.
	 * 
	 * @param response
	 *            the http response
	 * @param classifier
	 *            key of the result in the json response
	 * @return {@link RepositoryResult} object
	 */
	public static RepositoryResult buildRepositoryResult(HttpResponse response, String classifier) {
		// 400 gives 2, 401 and 500 give 3, and 404 gives 4 without reading the body. Any other
		// status reads the body: a non-200 takes its message from "text" with code 1, and a 200
		// splits the classifier value on commas into the result entries.
		RepositoryResult result = null;

		logHeadersFromResponse(response);
		int status = response.getStatusLine().getStatusCode();

		switch (status) {
		case 200:
			// 200 and every status not listed leave the switch and continue to read the body.
			break;
		case 400:
			result = new RepositoryResult(2, INVALID_PARAMETERS);
			return result;
		case HttpStatus.SC_UNAUTHORIZED:
			result = new RepositoryResult(3, getErrorMessageForHttpStatusUnauthorized(response));
			return result;
		case 404:
			result = new RepositoryResult(4, "Cannot find " + classifier);
			return result;
		case 500:
			result = new RepositoryResult(3, "Internal server error: " + status);
			return result;
		default:
			break;
		}
		HttpEntity entity = response.getEntity();
		String jsonString;
		try {
			jsonString = EntityUtils.toString(entity);
		} catch (Exception e) {
			// A read failure gives code 1; the entity is still consumed in finally.
			result = new RepositoryResult(1, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		} finally {
			NetworkUtils.consumeEntity(entity);
		}

		if (jsonString == null || "".equals(jsonString.trim())) {
			String message = NO_MESSAGE_IN_SERVER_RESPONSE;
			result = new RepositoryResult(1, message);
			return result;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The body returned from the server is in json format: \n" + jsonString);
		}
		JsonObject jsonResponse;
		try {
			jsonResponse = JSONParser.parseJsonResponse(jsonString);
		} catch (SAXException e) {
			result = new RepositoryResult(1, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		}

		// Reached for statuses not listed in the switch. The "text" message, or a fixed fallback,
		// is returned with code 1 and logged with its id.
		if (200 != status) {
			String message = JSONParser.getStringValue(jsonResponse, TEXT);
			String messageId = JSONParser.getStringValue(jsonResponse, ID);

			message = message == null ? "Unable to find result in json response from server" : message;
			logMessageDetails(message, messageId);

			result = new RepositoryResult(1, message);
			return result;
		}

		// A missing classifier key gives code 1 and an empty entry array.
		String message = JSONParser.getStringValue(jsonResponse, classifier);
		if (message == null) {
			result = new RepositoryResult(1, "Unable to find result in json response from server", new String[0]);
			return result;
		}

		// StringTokenizer skips empty tokens and does not trim, so "a,b,,c" gives three entries
		// and "a, b" gives "a" and " b". The message keeps the whole original string.
		StringTokenizer st = new StringTokenizer(message, ",");
		String[] resultEntites = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreElements()) {
			resultEntites[i] = (String) st.nextElement();
			i++;
		}
		result = new RepositoryResult(0, message, resultEntites);
		return result;
	}

	/**
	 * Build a result object from an http response for sizes
	 * 
	 * @param response
	 *            the http response
	 * @param classifier
	 *            key of the result in the json response
	 * @return {@link RepositoryResult} object
	 */
	public static RepositoryResult buildRepositoryResultForSizes(HttpResponse response, String classifier) {
		// Same status handling as buildRepositoryResult, but the classifier holds a JSON array of
		// objects. Each object is read as an ApplicationWithSizeDTO and stored through its
		// toString, and the message is the array's JSON text.
		RepositoryResult result = null;

		logHeadersFromResponse(response);
		int status = response.getStatusLine().getStatusCode();

		switch (status) {
		case 200:
			break;
		case 400:
			result = new RepositoryResult(2, INVALID_PARAMETERS);
			return result;
		case HttpStatus.SC_UNAUTHORIZED:
			result = new RepositoryResult(3, getErrorMessageForHttpStatusUnauthorized(response));
			return result;
		case 404:
			result = new RepositoryResult(4, "Cannot find " + classifier);
			return result;
		case 500:
			result = new RepositoryResult(3, "Internal server error: " + status);
			return result;
		default:
			break;
		}
		final HttpEntity entity = response.getEntity();
		String jsonString;
		try {
			jsonString = EntityUtils.toString(entity);
		} catch (Exception e) {
			result = new RepositoryResult(1, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		} finally {
			NetworkUtils.consumeEntity(entity);
		}
		String message = null;
		if (jsonString == null || "".equals(jsonString.trim())) {
			message = NO_MESSAGE_IN_SERVER_RESPONSE;
			result = new RepositoryResult(1, message);
			return result;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The body returned from the server is in json format: \n" + jsonString);
		}
		JsonObject jsonResponse;
		try {
			jsonResponse = JSONParser.parseJsonResponse(jsonString);
		} catch (SAXException e) {
			result = new RepositoryResult(1, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		}

		if (200 != status) {
			message = JSONParser.getStringValue(jsonResponse, TEXT);
			String messageId = JSONParser.getStringValue(jsonResponse, ID);

			message = message == null ? "Unable to find result in json response from server" : message;
			logMessageDetails(message, messageId);

			result = new RepositoryResult(1, message);
			return result;
		}

		JsonArray sizesArray;

		try {
			// If getJsonArray throws IllegalStateException, the value read as a string becomes the
			// message, with code 1 and no entries.
			sizesArray = JSONParser.getJsonArray(jsonResponse, classifier);
		} catch (IllegalStateException e) {
			result = new RepositoryResult(1, JSONParser.getStringValue(jsonResponse, classifier), new String[0]);
			return result;
		}

		// A null array leaves message null, which leads to the code 1 result below.
		if (sizesArray != null) {
			message = sizesArray.toString();
		}
		if (message == null) {
			result = new RepositoryResult(1, "Unable to find result in json response from server", new String[0]);
			return result;
		}

		// One entry per array element, in array order.
		String[] resultEntites = new String[sizesArray.size()];

		for (int i = 0; i < sizesArray.size(); i++) {
			Gson gson = new Gson();
			ApplicationWithSizeDTO applicationWithSizeDTO = gson.fromJson(sizesArray.get(i), ApplicationWithSizeDTO.class);
			resultEntites[i] = applicationWithSizeDTO.toString();
		}

		result = new RepositoryResult(0, message, resultEntites);
		return result;
	}

	/**
	 * True only when exactly one of X-DeployService and X-DomainController is present. Either
	 * alone gives true; both or neither give false, and the debug log then names the ones found.
	 */
	public static boolean isOrchestratorEndpoint(HttpResponse response) {
		Header deployHeader = response.getFirstHeader(DEPLOY_HEADER);
		Header orchestratorHeader = response.getFirstHeader(DOMAIN_HEADER);
		if (deployHeader != null ^ orchestratorHeader != null) {
			return true;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Received server headers: " + (deployHeader == null ? "" : DEPLOY_HEADER) + " "
						+ (orchestratorHeader == null ? "" : DOMAIN_HEADER));
			}
			return false;
		}
	}

	/**
	 * Returns an empty string for null; otherwise the exception's full printed stack trace,
	 * including its causes.
	 */
	private static String getStackTrace(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Build a ComponentAttributesResult object from an http response.
	 * 
	 * @param response
	 *            the http response
	 * @return {@link ComponentAttributesResult} object
	 */
	public static ComponentAttributesResult buildComponentAttributesResult(HttpResponse response) {
		// These statuses are checked before isOrchestratorEndpoint, so they get codes from any
		// host: 400 gives 2, 401, 500 and 503 give 3, and 404 gives 4. Other statuses from a
		// non-orchestrator host give code 3 as an unknown host. From the deploy service, a non-200
		// gives code 1 with the "text" message, and a 200 is built from the JSON object.
		ComponentAttributesResult result = null;

		int status = response.getStatusLine().getStatusCode();

		switch (status) {
		case 400:
			result = new ComponentAttributesResult(2, "Invalid parameters");
			return result;
		case HttpStatus.SC_UNAUTHORIZED:
			result = new ComponentAttributesResult(3, getErrorMessageForHttpStatusUnauthorized(response));
			return result;
		case 404:
			result = new ComponentAttributesResult(4, "REST service not found");
			return result;
		case 500:
			result = new ComponentAttributesResult(3, "Internal server error: " + status);
			return result;
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			result = new ComponentAttributesResult(3, SERVICE_UNAVAILABLE_MESSAGE);
			return result;
		default:
			break;
		}

		// Reached only for 200 and for the statuses not listed above.
		if (!isOrchestratorEndpoint(response)) {
			// release the http response resources
			NetworkUtils.consumeEntity(response);
			switch (status) {
			default:
				logger.warn("Missing header [" + DOMAIN_HEADER + "] in server response. The check will be skipped.");
				return new ComponentAttributesResult(3, UNKNOWN_HOST_MESSAGE);
			}
		}

		final HttpEntity entity = response.getEntity();
		String jsonString;
		try {
			jsonString = EntityUtils.toString(entity);
		} catch (Exception e) {
			result = new ComponentAttributesResult(1, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		} finally {
			NetworkUtils.consumeEntity(entity);
		}
		String message = null;
		if (jsonString == null || "".equals(jsonString.trim())) {
			message = NO_MESSAGE_IN_SERVER_RESPONSE;
			result = new ComponentAttributesResult(1, message);
			return result;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The body returned from the server is in json format: \n" + jsonString);
		}
		JsonObject jsonResponse;
		try {
			jsonResponse = JSONParser.parseJsonResponse(jsonString);
		} catch (SAXException e) {
			result = new ComponentAttributesResult(1, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
			return result;
		}

		if (200 != status) {
			message = JSONParser.getStringValue(jsonResponse, TEXT);
			String messageId = JSONParser.getStringValue(jsonResponse, ID);

			message = message == null ? "Unable to find result in json response from server" : message;
			logMessageDetails(message, messageId);

			result = new ComponentAttributesResult(1, message);
			return result;
		}
		// status == 200

		result = null;
		try {
			// Any exception from building the result out of the JSON object gives code 1 with the
			// exception text as the detail.
			result = new ComponentAttributesResult(0, jsonResponse);
		} catch (Exception e) {
			result = new ComponentAttributesResult(1, "Error occurred while parsing the server response", e.toString());
			return result;
		}

		return result;
	}

	/**
	 * Logs at info level with the server message and its id substituted into LOG_MEESAGE_PATTERN.
	 */
	private static void logMessageDetails(String message, String messageId) {
		if (logger.isInfoEnabled()) {
			logger.info(String.format(LOG_MEESAGE_PATTERN, message, messageId));
		}
	}

	/**
	 * Utility method which create ComponentAttributesResult for the
	 * componentInfo REST API.
	 * 
	 * @param code
	 *            the result code
	 * @param applicationResponse
	 *            the ApplicationResponse object
	 * @return the created {@link ComponentAttributesResult}
	 */
	public static ComponentAttributesResult createComponentAttributesResultFromAppResponse(int code, ApplicationResponse applicationResponse) {
		// Starts from the code with no message, then fills general settings, environment variables
		// and runtime arguments in turn. Each step writes only its own fields.
		ComponentAttributesResult result = new ComponentAttributesResult(code, null, null);
		processGeneralParams(applicationResponse, result);
		processEnviormentVars(applicationResponse, result);
		processRuntimeArgs(applicationResponse, result);
		return result;

	}

	/**
	 * Copies the runtime, scaling and size values across, sets versionPinned to null and the
	 * services to PropertiesConstants.ALL_SERVICES.
	 */
	private static void processGeneralParams(ApplicationResponse applicationResponse, ComponentAttributesResult componentAttributeResult) {
		componentAttributeResult.setRuntimeId(applicationResponse.getRuntimeName());
		componentAttributeResult.setRuntimeVersion(applicationResponse.getRuntimeVersion());
		componentAttributeResult.setVersionPinned(null);
		componentAttributeResult.setJpaasServices(PropertiesConstants.ALL_SERVICES);
		componentAttributeResult.setMinVmCount(applicationResponse.getMinProcesses());
		componentAttributeResult.setMaxVmCount(applicationResponse.getMaxProcesses());
		componentAttributeResult.setVmSize(applicationResponse.getComputeUnitSize());
		componentAttributeResult.setAzSpecificUrls(applicationResponse.getAzSpecificUrls());

		String azDistribution = applicationResponse.getAzDistribution();
		String infraDistribution = applicationResponse.getInfraDistribution();

		// A distribution mode is stored only when fromConfigurationValue recognizes it, and it is
		// stored as that mode's configuration value. Null or unrecognized values leave the field
		// unset.
		if (azDistribution != null) {
			final AzDistributionMode azDistributionMode = AzDistributionMode.fromConfigurationValue(azDistribution);
			if (azDistributionMode != null) {
				componentAttributeResult.setAzDistribution(azDistributionMode.getConfigurationValue());
			}
		}
		if (infraDistribution != null) {
			final InfraDistributionMode infraDistributionMode = InfraDistributionMode.fromConfigurationValue(infraDistribution);
			if (infraDistributionMode != null) {
				componentAttributeResult.setInfraDistribution(infraDistributionMode.getConfigurationValue());
			}
		}

		componentAttributeResult.setRegisterDomainGbaas(applicationResponse.getRegisterDomainGbaas());
		componentAttributeResult.setUnRegisterDomainGbaas(applicationResponse.getUnRegisterDomainGbaas());
		componentAttributeResult.setUpdateRuntime(applicationResponse.getUpdateRuntime());

		// Size
		componentAttributeResult.setSize(applicationResponse.getSize());
	}

	/**
	 * Builds "key=value" for each metadata entry, then removes every "_ENV_" anywhere in that
	 * text. Example: key "_ENV_PORT" with value "80" gives "PORT=80". Null metadata still sets an
	 * empty list.
	 */
	private static void processEnviormentVars(ApplicationResponse applicationResponse, ComponentAttributesResult componentAttributeResult) {
		Map<String, String> enviormentVariables = applicationResponse.getMetadata();
		List<String> enviormentVariablesList = new ArrayList<String>();
		String enviormentVariable = null;
		if (enviormentVariables != null) {
			for (String key : enviormentVariables.keySet()) {
				enviormentVariable = key + "=" + enviormentVariables.get(key);
				enviormentVariablesList.add(enviormentVariable.replace("_ENV_", ""));
			}
		}

		componentAttributeResult.setEnvironmentVariables(enviormentVariablesList);
	}

	/**
	 * A null argument list leaves all fields untouched. Keys are matched exactly and
	 * case-sensitively, unknown keys are ignored, and a repeated key ends with its last value.
	 */
	private static void processRuntimeArgs(ApplicationResponse applicationResponse, ComponentAttributesResult componentAttributeResult) {
		List<RuntimeArgument> runtimeArguments = applicationResponse.getRuntimeArguments();
		if (runtimeArguments == null) {
			return;
		}

		for (RuntimeArgument runtimeArgument : runtimeArguments) {
			String key = runtimeArgument.getKey();
			String value = runtimeArgument.getValue();
			if (key.equals("compressibleMimeTypes")) {
				componentAttributeResult.setCompressionMimeType(value);
			} else if (key.equals("compression")) {
				componentAttributeResult.setCompressionEnabled(value);
			} else if (key.equals("compressionMinSize")) {
				componentAttributeResult.setCompressionMinSize(value);
			} else if (key.equals("connectionTimeout")) {
				componentAttributeResult.setConnectionTimeout(value);
			} else if (key.equals("jvmVersion")) {
				componentAttributeResult.setJavaVersion(value);
			} else if (key.equals("maxThreads")) {
				componentAttributeResult.setMaxThreads(value);
			} else if (key.equals("uriEncoding")) {
				componentAttributeResult.setUriEncoding(value);
			} else if (key.equals("vmArguments")) {
				// Split on single spaces, so "-Xms1g -Xmx2g" gives two entries, while two adjacent
				// spaces yield an empty entry. A null value leaves vmArgs unset.
				String vmArgumentsStr = value;
				if (vmArgumentsStr != null) {
					componentAttributeResult.setVmArgs(Arrays.asList(vmArgumentsStr.split(" ")));
				}
			}

		}
	}

	/**
	 * Reads the whole body first. A non-empty error map from the status is returned as is.
	 * Otherwise the body is parsed as a list of response entities and each one becomes a
	 * StatusResult keyed by component name. The "_application_state" key is always filled, from
	 * the header if no entity provides it. ParseException and IOException from EntityUtils
	 * propagate to the caller.
	 */
	public Map<String, StatusResult> extractResultFromResponse(HttpResponse response, String space, String application, String host) throws ParseException,
			IOException {
		HttpEntity entity = null;
		try {
			entity = response.getEntity();
			String json = EntityUtils.toString(entity);
			Gson gson = new Gson();
			// The body has already been read at this point, so error responses are consumed in
			// finally like successful ones.
			Map<String, StatusResult> invalidServerResponse = populateMapWithInvalidServerResponse(response);
			if (!invalidServerResponse.isEmpty()) {
				return invalidServerResponse;
			}
			List<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>> responseEntities = gson.fromJson(json,
					new TypeToken<ArrayList<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>>>() {
					}.getType());
			Map<String, StatusResult> resultFromResponseEntities = extractResultFromResponseEntities(responseEntities, space, application, host);
			// Guarantees the application-state key is present even when no entity carried it.
			if (resultFromResponseEntities.get("_application_state") == null) {
				StatusResult appStatus = extractApplicationStateFromResponseHeader(response);
				resultFromResponseEntities.put("_application_state", appStatus);
			}
			return resultFromResponseEntities;
		} finally {
			NetworkUtils.consumeEntity(entity);
		}
	}

	private Map<String, StatusResult> extractResultFromResponseEntities(
			List<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>> responseEntities, String space, String application, String host) {
		// The TreeMap keeps entries sorted by component name. A repeated component name overwrites
		// the earlier entry.
		Map<String, StatusResult> result = new TreeMap<String, StatusResult>();
		Gson gson = new Gson();
		// A single client instance parses every component entity in the loop.
		ReadDetailedApplicationStateClient ras = new ReadDetailedApplicationStateClient(space, application, host, null, null);
		for (ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity> re : responseEntities) {
			String component = re.getMetadata().getComponent();
			StatusResult statusResult = null;
			// A null component marks the application-level entry. Its JSON goes to the private
			// buildStatusResult with the entity's application state overriding the body status.
			// Each entity is serialized back to JSON because both parsers take strings.
			if (component == null) {
				component = "_application_state";
				// if the component is null, then it means that the entity
				// contains the - _application_state key
				statusResult = buildStatusResult(
						0,
						gson.toJson(re, new TypeToken<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>>() {
						}.getType()), host, null, application, space, re.getEntity().getApplicationState());
			} else {
				// Component entries are parsed by ReadDetailedApplicationStateClient with code 0.
				statusResult = ras.processResponse(0,
						gson.toJson(re, new TypeToken<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>>() {
						}.getType()));
			}

			result.put(component, statusResult);
		}
		return result;
	}

	/**
	 * Reads the state from the "_application_state" response header. A missing header or an
	 * unknown Status name is logged and gives code 1 with Status.UNKNOWN; a valid name gives code
	 * 0.
	 */
	private StatusResult extractApplicationStateFromResponseHeader(HttpResponse response) {
		Header appStateHeader = response.getFirstHeader("_application_state");
		if (appStateHeader == null) {
			logger.error("Header with name [" + "_application_state" + "] was not found in the response. "
					+ "Will return UNKNOWN for application state");
			return new StatusResult(1, Status.UNKNOWN, null);
		}
		String appStateAsStr = appStateHeader.getValue();
		Status appState = null;
		try {
			appState = Status.valueOf(appStateAsStr);
		} catch (Exception e) {
			logger.error("Error parsing application state received from server - [" + appStateAsStr + "]. Evaluating the application state to UNKNOWN", e);
			return new StatusResult(1, Status.UNKNOWN, null);
		}
		return new StatusResult(0, appState, null);
	}

	/**
	 * An empty map means the status is not handled here as an error, which covers 200 and statuses
	 * such as 403. The caller then goes on to parse the body.
	 */
	private Map<String, StatusResult> populateMapWithInvalidServerResponse(HttpResponse response) {
		Map<String, StatusResult> result = new TreeMap<String, StatusResult>();
		switch (response.getStatusLine().getStatusCode()) {
		case 400:
			// Invalid arguments
			result.put("_application_state", new StatusResult(2, INVALID_PARAMETERS + " "));
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			// Unauthorized
			result.put("_application_state", new StatusResult(3, getErrorMessageForHttpStatusUnauthorized(response)));
			break;
		case 404:
		// 404 and the 580 unsuccessful-operation code are both reported as an application that
		// does not exist, with code 4.
		case SC_UNSUCCESSFULL_OPERATION:
			// Application not exists
			result.put("_application_state", new StatusResult(4, Status.NOT_FOUND, "Application not found"));
			break;
		case 500:
			// Server errors
			result.put("_application_state", new StatusResult(3, "Internal server error: " + response.getStatusLine().getStatusCode()));
			break;
		default:
			break;
		}
		return result;
	}
}

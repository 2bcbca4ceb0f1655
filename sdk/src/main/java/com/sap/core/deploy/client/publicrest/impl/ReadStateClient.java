package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * The basic implementation of all the client for state read operation.
 *
 */
public abstract class ReadStateClient extends BasicClient {

	/**
	 * Private to this class. Subclasses keep their own loggers.
	 */
	private static final Logger LOGGER = Logger.getLogger(ReadStateClient.class);

	protected String application;
	
    public ReadStateClient(final String account, final String application, final String host,
			final String agentName, final String agentVersion) {
		super(host, account, agentName, agentVersion);
		this.application = application;
    }
	
	/**
	 * This method disassembles a {@link HttpResponse}. The processing depends
	 * on the status code returned by server. When the code is indicating a
	 * successful processing, the result is delegated to the processJsonResponse
	 * method. When the code indicates other conditions, the behavior is similar.
	 * However, there are cases when processing might be different. E.g., the
	 * same status code from the server might have different meaning or the
	 * processing of the response depends on the operation being performed. To
	 * cover all this cases, the concrete implementation could override the
	 * methods used in the flow of this method or even override the entire
	 * method. Another type of customization might be done by overriding the
	 * {@link #processJsonResponse} and {@link #processJsonError} methods which
	 * are used when server returns the JSON format.
	 *
	 * @param response
	 *            the HttpResponse obtained from server
	 * @param operationName
	 *            the description of the operation for which the method is
	 *            performed, as provided to logger
	 * @param applicationProcessId
	 *            the applidation process id. It is indicating that the server
	 *            should generate a response in the format specific for single
	 *            application process, when the operation is performed with
	 *            success. In this case, the method {@link #processJsonResponse}
	 *            will be invoked. Each concrete client class could choose if
	 *            the applicationProcessId should be null or not, by overriding
	 *            the method {@link #readState}.
	 * @return StatusResult the status of the request.
	 */
	protected StatusResult buildResult(HttpResponse response, String applicationProcessId,
	                                   String operationName) {
		StatusResult result;
		String jsonResponse = null;
		int status = response.getStatusLine().getStatusCode();
		try {
			switch (status) {
                case HttpStatus.SC_OK:
                    jsonResponse = extractResponseBody(response);

    				return processResponse(0, jsonResponse,
    				                       operationName);
				case HttpStatus.SC_NOT_FOUND:
					String message = null;
					// With a process ID, the 404 body is parsed and its description is appended to
					// the message. The result code is still 4 whatever the parse gives.
					if (applicationProcessId != null) {
						message = "Application process not found\n";
						jsonResponse = extractResponseBody(response);
						StatusResult errorResult = processJsonError(
						        HttpStatus.SC_NOT_FOUND, jsonResponse, operationName);
						message += errorResult.getMessage();
					}
					else {
						message = "Component not found";
					}
					return new StatusResult(4,
					                        Status.NOT_FOUND, message);
				case HttpStatus.SC_BAD_REQUEST:
					return new StatusResult(2,
					                        "Invalid parameters. " );
				// Forbidden is read as a stopped component, not as an authorization error.
				case HttpStatus.SC_FORBIDDEN:
					return new StatusResult(5,
					                        Status.STOPPED, "Component is stopped");
				case HttpStatus.SC_UNAUTHORIZED:
				    return new StatusResult(
				            3,
				            ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					return new StatusResult(
					        3,
					        "Internal server error: " + status);
				default:
					jsonResponse = extractResponseBody(response);
					result = processResponse(1, jsonResponse, operationName);
					break;
			}
		} catch (IOException e) {
			String errorMsg = String.format("Building of result for operation %s failed.", operationName);
			LOGGER.error(errorMsg, e);
			return new StatusResult(1, Status.UNKNOWN, e.getMessage(),
			                        e.toString(), null, null, null);
		} finally {
			NetworkUtils.consumeEntity(response);
		}
		return result;
	}
	
	/**
	 * Process the json returned from the server for operations where status code
	 * different from 200 is the actual indication of failure. The method
	 * super.getFormatedError is called, no elements as operation-id or
	 * status from json are taken into consideration.
	 *
	 * @param code
	 *            the code returned from server.
	 * @param jsonString
	 *            the json string with response from server
	 * @param operationName
	 *            the name of the operation being processed as provided to
	 *            logger.
	 * @return the status of the request.
	 */
	protected StatusResult processJsonError(int code, String jsonString, String operationName) {

		ExceptionEntity exceptionEntity;

		try {
			exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			return new StatusResult(code, exceptionEntity.getDescription());
		} catch (JsonParseException e) {
			String errorMessage = "Unable to parse json response from server. Json response is: [" + jsonString + "]";

			LOGGER.error(errorMessage, e);

			return new StatusResult(code, Status.UNKNOWN, "Unable to parse json response from server.", e.toString(), null, null, null);
		}
	}

	/**
	 * An empty or whitespace-only body never reaches JSON handling. Code 0 selects the success
	 * parser, and any other code selects the error parser.
	 */
	private StatusResult processResponse(final int code, final String jsonString,
	                                     String operationName) {

		StatusResult result;
		if (jsonString != null && !"".equals(jsonString.trim())) {
			logDebug(LOGGER, "The body returned from the server is in json format: \n %s", jsonString);
			result = code == 0 ? processJsonResponse(code, jsonString) : processJsonError(code, jsonString,
                operationName);
		} else {
			result = new StatusResult(code, "There is no message in the response returned from server.");
		}
		return result;
	}

	/**
	 * Read the state of an application or application process.
	 *
	 * @param httpClient
	 *            the HttpClient used for performing calls
	 * @return the status of the application
	 * @throws Exception
	 *             any kind of exception might be thrown when performing the operation.
	 */
	public abstract StatusResult readState(final HttpClient httpClient) throws Exception;

	/**
	 * Process the json returned from the server as string.
	 *
	 * @param code
	 *            the code returned from server which indicates sucess or other error conditions.
	 * @param jsonString
	 *            the json string with response from server
	 * @return the status of the request
	 */
	protected abstract StatusResult processJsonResponse(final int code,final String jsonString);
}

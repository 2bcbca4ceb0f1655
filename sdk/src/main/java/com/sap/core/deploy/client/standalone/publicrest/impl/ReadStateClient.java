package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * A base class for clients to execute a read state request
 * 
 */
public abstract class ReadStateClient extends BasicClient {

	private static final Logger LOGGER = Logger.getLogger(ReadStateClient.class);
	
	protected String application;

	public ReadStateClient(String account, String application, String host, String agentName, String agentVersion) {
		super(host, account, agentName, agentVersion);
		
		this.application = application;
	}


	/**
	 * Executes a read state of an application/process request
	 * @param httpClient
	 * @throws Exception
	 * @return a StatusResult an instance based on the given arguments
	 */
	public abstract StatusResult readState(HttpClient httpClient) throws Exception;	
		
	/**
	 * Processes the application state based on the http status code and on the received response  
	 * @param response, the http response received from server
	 * @param applicationProcessId, the id of the application process, or null when reading the application state
	 * @param operationName, the name of the operation
	 * @return a StatusResult instance based on the given parameters
	 */
	protected StatusResult buildResult(HttpResponse response, String applicationProcessId, String operationName) {
		// Maps HTTP codes to result codes: 200 gives 0, 400 gives 2, 401 and 500 give 3, 403 gives
		// 5, 404 gives 4, and any other code gives 1.
		String jsonResponse = null;
		int status = response.getStatusLine().getStatusCode();
		StatusResult result;
		try {
			switch (status) {
			// Only 200 reaches processJsonResponse, because code 0 selects the success path in
			// processResponse.
			case 200:
				jsonResponse = extractResponseBody(response);
				return processResponse(0, jsonResponse, operationName); 
			case 400:
				return new StatusResult(2, "Invalid parameters. ");
			case 401:
				return new StatusResult(3, ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
			case 403:
				// 403 is reported as a STOPPED component, and the body is not read.
				return new StatusResult(5, Status.STOPPED,"Component is stopped");
			case 404:
				String message = null;
				//if trying to read state of application process
				if (applicationProcessId != null){
					message = "Application process not found\n";
					jsonResponse = extractResponseBody(response);
					StatusResult errorResult = processJsonError(404, jsonResponse, operationName);
					message = message + errorResult.getMessage();
				}
				
				else{
					message = "Component not found";
				}
				return new StatusResult(4, Status.NOT_FOUND, message);
			case 500:
				return new StatusResult(3, "Internal server error: "+status);
			// Any unlisted code parses the body as an error entity with result code 1.
			default:
				jsonResponse = extractResponseBody(response);
				result = processResponse(1, jsonResponse, operationName);
			}
		} catch (IOException e) {
			String errorMsg = String.format("Building of result for operation %s failed.", operationName); 
			LOGGER.error(errorMsg, e);
			return new StatusResult(1, Status.UNKNOWN,e.getMessage(),e.toString(),null, null,null);
		} finally {
			// Runs on every path, including the early returns in the switch, so the entity is
			// consumed even when the body was never read.
			NetworkUtils.consumeEntity(response);
		}
		return result;
	}
	
	/**
	 * Processes the json error (got from exception entity)
	 * @param code the result of http response
	 * @param jsonString the json response got from server
	 * @param operationName the name of the operation
	 * @return the status result accordingly filled
	 */
	protected StatusResult processJsonError(int code, String jsonString,  String operationName) {
		try{
			ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			// The description is passed on as received and may be null.
			return new StatusResult(code, exceptionEntity.getDescription());
		} catch(JsonParseException e) {
			LOGGER.error("Unable to parse json response from server. Json response is: ["+jsonString+"]", e);
			return new StatusResult(code,Status.UNKNOWN, "Unable to parse json response from server.", e.toString(), null, null,null);
		}
	}
	
	/**
	 * Processes the response from server and creates a status result
	 * @param code error code that is used for the process operation  
	 * @param jsonString the server response to be processed
	 * @param operationName name of the operation to be executed 
	 * @return a StatusResult result instance
	 */
	private StatusResult processResponse(int code, String jsonString, String operationName)
	{
		// A null or blank body returns the given code with a fixed message, and no parsing is
		// attempted.
		if(jsonString == null || "".equals(jsonString.trim())){
			return new StatusResult(code,"There is no message in the response returned from server.");
		}else{
			logDebug(LOGGER, "The body returned from the server is in json format: \n %s", jsonString);
			return ((code == 0) ? processJsonResponse(code, jsonString) : processJsonError(code,jsonString,operationName));
		}
	}

	/**
	 * Processes the application/application process state based on the received response
	 * @param code, response status code
	 * @param jsonString, the json string response if received
	 * @return a StatusResult instance based on the given parameters
	 */
	protected abstract StatusResult processJsonResponse(int code, String jsonString);

	
}

package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.standalone.DeployResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.client.standalone.impl.requests.UndeployApplication;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.JsonResponseProcessingException;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Client for the undeploy request. Result code 0 means success, including when the application was
 * not found.
 */
public class UndeployClient extends BasicClient {

	private static final String WARNING_MESSAGES_HEADER_NAME = "warnings";

	private static final Logger LOGGER = Logger.getLogger(UndeployClient.class);
	
	public UndeployClient(String host,String account, String agentName, String agentVersion ) {
		super(host,account,agentName, agentVersion);
	}


	/**
	 * Executes an undeploy request
	 * @param accountName the name of the tenant 
	 * @param applicationName the name of the application
	 * @param httpClient the http client used for executing the undeploy request
	 * @return a DeployResult an instance based on the given arguments
	 * @throws Exception
	 */
	public DeployResult doUndeploy(String accountName, String applicationName, HttpClient httpClient) throws Exception {
		// Only the application name is validated. The request uses the accountName argument, not
		// the account passed to the constructor.
		if ( (applicationName == null) || (applicationName.trim().equals("")) ) {
			return new DeployResult(1, "Please specify application name.",null);
		} else {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Undeploying application " + applicationName + " on account " + accountName +".");
			}
			// A CSRF token is fetched with the same client before sending. The read clients do not
			// fetch one.
			UndeployApplication undeployApplication = new UndeployApplication(accountName, applicationName, host, httpClient, getCsrfToken(httpClient,host), agentName, agentVersion);
			HttpResponse httpResponse = undeployApplication.executeRequest();
			return buildResult(httpResponse);
		}
	}

	/**
	 * Gets the http status from the http response and based on it creates a 
	 * DeployResult instance
	 * @param response the response representing the result of executing 
	 * http request 
	 * @return a DeployResult instance accordingly filled
	 */
	private DeployResult buildResult(HttpResponse response) {
		int status = response.getStatusLine().getStatusCode();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Server returned code " + status);
		}
		DeployResult result;
		try {
			switch(status) {
			// 204 has no body, so any extra information comes only from the "warnings" header.
			case 204:
				return processUndeployResponse(response);
			case 401:
				return new DeployResult(1, ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response),null);
			// 403 and 500 both give code 3 with the server's error description.
			case 403://fall through
			case 500:
				return processErrorResponse(3, response);
			// 404 is reported as success, code 0 with no message.
			case 404:
				return new DeployResult(0, null,null);
			case 409:
				return processErrorResponse(6, response);
			// The 503 body is not read, and a fixed retry message is returned.
			case 503:
				return new DeployResult(3, "The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.",null);
			default:
				result = processErrorResponse(1, response);
			}
		}finally{
			// Consumes the entity on every branch, including 204, where only headers were read.
			NetworkUtils.consumeEntity(response);
		}
		return result;
	}

	/**
	 * Provides information about success of operation, if no error then it provides the
	 * warnings from the response header.
	 * @param response the response to be processed
	 * @return a DeployResult instance corresponding to the provided response
	 */
	private DeployResult processUndeployResponse(HttpResponse response) {
		Header warningMessagesHeader = response.getFirstHeader(WARNING_MESSAGES_HEADER_NAME);
		if (hasWarningMessageHeader(warningMessagesHeader)) {
			String message = warningMessagesHeader.getValue();
			return new DeployResult(0, message, null);
		}else{
			return new DeployResult(0, null, null);
		}
	}

	/**
	 * Checks whether the provided warningMessageHeader is not empty or not null
	 * @param warningMessagesHeader the warning header returned from server
	 * @return TRUE if the warning header is not empty or not null and FALSE otherwise
	 */
	private boolean hasWarningMessageHeader(Header warningMessagesHeader) {
		// An empty header value counts the same as no header, so success then carries a null
		// message.
		return ((warningMessagesHeader != null) && (warningMessagesHeader.getValue()!=null) && ( warningMessagesHeader.getValue().length() > 0 ) );
	}

	/**
	 * Extracts the json body from the given response and processes it as an error
	 * @param code the result code to be used
	 * @param response the response from which the json body to be extracted
	 * @return a DeployResult instance accordingly filled
	 */
	private DeployResult processErrorResponse(int code, HttpResponse response) {
		try {
			String jsonResponseBody = extractJsonResponseBody(response);
			return processJsonError(code, jsonResponseBody, "undeploy");
		} catch (JsonResponseProcessingException e) {
			// If the body cannot be extracted, the result keeps the cause's stack trace as its
			// third field.
			return new DeployResult(code, e.getMessage(), e.getCauseErrorStackTrace());
		}
	}
	
	private DeployResult processJsonError(int code, String jsonString,  String operationName) {
		try{
			ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
			LOGGER.error(getFormatedError(exceptionEntity, operationName));
			// A null or empty description is replaced by a fixed hint about the host or an
			// unreached server.
			String message = ((null != exceptionEntity.getDescription()) && (!exceptionEntity.getDescription().isEmpty())) ? exceptionEntity.getDescription() : "Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.";
			return new DeployResult(code, message,null);
		} catch(JsonParseException e) {
			return new DeployResult(code, "Unable to parse json response from server.",null);
		}
	}

	
}

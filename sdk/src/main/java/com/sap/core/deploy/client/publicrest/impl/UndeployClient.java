/*
 * Undeploys one application and turns the HTTP reply into a DeployResult. doUndeploy checks the
 * name, obtains a CSRF token, sends the request and passes the response to buildResult, which maps
 * each status code to a result code and consumes the response entity on every path. Error bodies
 * go through processErrorResponse, which extracts the JSON body and lets processJsonError turn an
 * ExceptionEntity into a message, with fixed fallbacks when the body is unusable.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.impl.requests.UndeployApplication;
import com.sap.core.deploy.client.publicrest.exceptions.JsonResponseProcessingException;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Undeploy the application.
 */
public class UndeployClient extends BasicClient {
    /**
     * Response header read on a 204 reply; the value of its first occurrence becomes the success
     * message.
     */
    private static final String WARNING_MESSAGES_HEADER_NAME = "warnings";

    private static final Logger LOGGER = Logger.getLogger(UndeployClient.class);

    /**
     * @param host
     *            the host to connect
     * @param account
     *            the account of the application
     * @param agentName
     *            the name of the agent which is visible in metrics
     * @param agentVersion
     *            used to be passed as a header parameter
     */
    public UndeployClient(final String host, final String account, final String agentName, final String agentVersion) {

        super(host, account, agentName, agentVersion);
    }

    public DeployResult doUndeploy(final String accountName, final String applicationName,
            final HttpClient httpClient) throws Exception {
        // Blank names end with code 1 before any token fetch or request is made.
        if (applicationName == null || applicationName.trim().equals("")) {
            return new DeployResult(1, "Please specify application name.", null);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Undeploying application " + applicationName + " on account " + accountName
                    + ".");
        }

        // The CSRF token is obtained before the request is built. The request uses the accountName
        // argument rather than the client's own account field.
        UndeployApplication undeployApplication = new UndeployApplication(accountName, applicationName,
                this.host, httpClient, getCsrfToken(httpClient, this.host),
                this.agentName, this.agentVersion);
        HttpResponse httpResponse = undeployApplication.executeRequest();

        return buildResult(httpResponse);

    }

    private DeployResult buildResult(final HttpResponse response) {

        int status = response.getStatusLine().getStatusCode();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Server returned code " + status);
        }

        DeployResult result;

        try {
            switch (status) {
                // Code mapping: 204 is success, 404 is also success with no message, 409 gives 6,
                // 500 and 403 give 3, 401 and any unlisted code give 1, and 503 gives 3 with a
                // fixed retry message.
                case HttpStatus.SC_NO_CONTENT:
                    return processUndeployResponse(response);
                case HttpStatus.SC_NOT_FOUND:
                    // A missing application is reported exactly like a successful undeploy without
                    // warnings.
                    return new DeployResult(0, null, null);
                case HttpStatus.SC_CONFLICT:
                    return processErrorResponse(6,
                            response);
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                case HttpStatus.SC_FORBIDDEN:
                    return processErrorResponse(3, response);
                case HttpStatus.SC_UNAUTHORIZED:
                    return new DeployResult(1,
                            ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response), null);
                case HttpStatus.SC_SERVICE_UNAVAILABLE:
                    return new DeployResult(3,
                            "The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.",
                            null);
                default:
                    result = processErrorResponse(1, response);
                    break;
            }

            return result;
        } finally {
            // Runs after every branch, including early returns and exceptions, so the response
            // entity is consumed once processing is done.
            NetworkUtils.consumeEntity(response);
        }
    }

    private DeployResult processUndeployResponse(final HttpResponse response) {
        Header warningMessagesHeader = response.getFirstHeader(WARNING_MESSAGES_HEADER_NAME);
        DeployResult result;

        if (hasWarningMessageHeader(warningMessagesHeader)) {
            String message = warningMessagesHeader.getValue();
            result = new DeployResult(0, message, null);

        } else {
            result = new DeployResult(0, null, null);
        }

        return result;
    }

    private boolean hasWarningMessageHeader(final Header warningMessagesHeader) {
        // True only for a present header with a non-empty value. For example, a header with value
        // "" yields a success result with a null message.
        return !(warningMessagesHeader == null || warningMessagesHeader.getValue() == null || warningMessagesHeader.getValue()
                .length() <= 0);
    }

    private DeployResult processErrorResponse(int errorStatus, final HttpResponse response) {
        DeployResult result;
        try {
            // If body extraction fails, its message and the cause's stack trace go into the
            // result, and the caller's error code is kept.
            String jsonResponseBody = extractJsonResponseBody(response);
            result = processJsonError(errorStatus, jsonResponseBody, "undeploy");
        } catch (JsonResponseProcessingException e) {
            result = new DeployResult(errorStatus, e.getMessage(), e.getCauseErrorStackTrace());
        }
        return result;
    }

    private DeployResult processJsonError(int code, String jsonString, String operationName) {

        ExceptionEntity exceptionEntity;

        try {
            exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);

            String logMessage = getFormatedError(exceptionEntity, operationName);
            LOGGER.error(logMessage);
            // An empty or missing description falls back to a fixed hint that the host is not a
            // valid entry point; the formatted error is logged in both cases.
            String message = (exceptionEntity.getDescription() != null && !exceptionEntity.getDescription().isEmpty()) ?
                    exceptionEntity.getDescription() :
                    "Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.";
            return new DeployResult(code, message, null);
        } catch (JsonParseException e) {
            // Unparseable JSON keeps the error code but leaves the body and exception details out
            // of the result.
            return new DeployResult(code, "Unable to parse json response from server.", null);
        }

    }

}

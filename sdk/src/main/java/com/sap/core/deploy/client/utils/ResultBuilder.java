/*
 * Turns HTTP responses from the deploy service into result objects (DeployResult, LifecycleResult,
 * StatusResult, RepositoryResult, ComponentAttributesResult). Each builder maps the status code to
 * a numeric result code and, where the body is JSON, takes a message, a status and extra fields
 * from it. Most builders first ask isOrchestratorEndpoint whether the response carries exactly one
 * of the deploy or domain-controller headers, and otherwise report an unknown host or an
 * unavailable service. Bodies are read once with EntityUtils and then released through
 * NetworkUtils.consumeEntity, mostly in finally blocks. The instance method
 * extractResultFromResponse applies the shared status helpers to every component of a response to
 * build a map keyed by component name, while all other state is static constants and one static
 * logger.
 */
package com.sap.core.deploy.client.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.impl.JSONParser;
import com.sap.core.deploy.client.publicrest.impl.ReadDetailedApplicationStateClient;
import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.AzDistributionMode;
import com.sap.core.deploy.commons.InfraDistributionMode;
import com.sap.core.deploy.commons.PropertiesConstants;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.commons.rest.entity.response.StatusResponseMetadataWithComponent;
import com.sap.core.deploy.commons.status.LBStatus;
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
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Utility class that builds results of different operations, like deploy, undeploy, start, ...
 */
public class ResultBuilder
{
    /**
     * Static logger shared by every builder; most debug output is guarded by isDebugEnabled, so
     * large body strings are only concatenated when debug logging is on.
     */
    static Logger logger = Logger.getLogger(ResultBuilder.class);

    /**
     * Format used by logMessageDetails: the first placeholder takes the server message, the second
     * the message id read from the JSON id key.
     */
    final static String LOG_MEESAGE_PATTERN = "The message returned from server is: %s\nThe message id is: [%s]";
    /**
     * Non-standard status code; buildDeployResult maps it to result code 3 and
     * populateMapWithInvalidServerResponse treats it like 404.
     */
    public static final int SC_UNSUCCESSFULL_OPERATION = 580;
    /**
     * Mapped to result code 3 in buildDeployResult and to code 4 in the lifecycle builder.
     */
    public static final int SC_TOO_MANY_REQUESTS = 429;
    // Header returned by the orchestrator
    public static final String DEPLOY_HEADER = "X-DeployService";
    /**
     * Only read for debug logging and for the details of an unrecognized response; its value never
     * changes a result code.
     */
    public static final String SERVER_HEADER = "Server";
    // Header from Domain Controller, used to check whether we are connected to orchestrator
    public static final String DOMAIN_HEADER = "X-DomainController";
    public static final String AUTHENTICATION_EXCEPTION = "Authentication error. Check if you have provided correct credentials.";
    public static final String FORBIDDEN_EXCEPTION = "Access to %s is not allowed from your network. Contact SAP Cloud Platform for help";
    public static final String UNKNOWN_HOST_MESSAGE = "Unknown SAP Cloud Platform host was provided. Check whether the host is correctly spelled.";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.";
    public static final String WEB_SERVER_PROBLEM = "The Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. Try again at a later time";
    public static final String NOT_RECOGNIZED_RESPONSE = "Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.";
    public static final String NO_MESSAGE_FROM_SERVER = "There is no message in the response returned from server";
    /**
     * Matched as a prefix in processResponse, so a header value such as
     * application/json;charset=UTF-8 also counts as JSON.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String SPECIFY_APPLICATION_NAME = "Please specify application name.";
    public static final String SPECIFY_PROCESS_ID = "Application process ID must not be null.";
    public static final String NO_HOST_SPECIFIED = "No host specified";
    /**
     * Takes the operation name as its single placeholder, as in buildLifecycleResult when the body
     * cannot be read.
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
    /**
     * Fallback text of getErrorMessageForHttpStatusUnauthorized when LogonUtils supplies no
     * message.
     */
    public static final String INVALID_USER_MSG = "Authorization failed. Check if:\n"
                                                                              + "1. the subaccount name and the host are correct\n"
                                                                              + "2. the provided user has rights to perform the operation in the specified subaccount\n";
    public static final String CLIENT_ERROR = "Operation cannot be executed. Check client logs for details";

    /**
     * JSON keys read from server bodies; the value under STATUS must be the name of a Status
     * constant because it is converted with Status.valueOf.
     */
    private static final String STATUS = "status";
    private static final String LB_STATUS = "lbStatus";
    private static final String MAINTENANCE_APPLICATION = "maintenanceApplication";
    private static final String DOWNTIME_APPLICATION = "downtimeApplication";
    private static final String MESSAGE = "message";
    private static final String EXCEPTIONS = "exceptions";
    private static final String URL_PREFIX = "url";
    private static final String URL_SUFFIX = "domain";
    /**
     * Keys whose values are strings that themselves contain JSON arrays; they are decoded with
     * Gson into String arrays.
     */
    private static final String URLS_KEY = "urls";
    private static final String ALIASES_KEY = "aliases";
    private static final String RUNTIME_KEY = "runtime";
    /**
     * APPLICATION_PROCESSES_KEY holds an array of processes; PROCESS_ID_KEY marks a body that is
     * itself a single process.
     */
    private static final String APPLICATION_PROCESSES_KEY = "applicationProcesses";
    private static final String PROCESS_ID_KEY = "processId";
    /**
     * TEXT is the preferred message key for deploy and repository errors, with DESCRIPTION as the
     * fallback in processResponse.
     */
    private static final String TEXT = "text";
    private static final String ID = "id";
    public static final String DESCRIPTION = "description";

    /**
     * Convenience overload that passes a null body, so processResponse reads the body from the
     * response entity itself.
     */
    public static DeployResult processResponse(int code, int status, HttpResponse response, String operationName,
            String restRequest)
    {
        return processResponse(code, status, response, operationName, restRequest, null);
    }

    /**
     * Builds a DeployResult from a response whose result code the caller already chose from the
     * status code; the HTTP status only decides how empty bodies and missing messages are handled.
     * A non-null responseBody is used as given, which lets callers that already read the entity
     * pass it in. Example: status 400 with a JSON body that has neither text nor description gives
     * the caller's code with NO_MESSAGE_FROM_SERVER.
     */
    public static DeployResult processResponse(int code, int status, HttpResponse response, String operationName,
        String restRequest, String responseBody)
    {
        Header responseContentType = response.getFirstHeader("Content-type");
        Header deployHeader = response.getFirstHeader(DEPLOY_HEADER);
        // Rendered as 'Name: value', or null when the header is missing; used only in the debug
        // log and in the details of an unrecognized response.
        String deployHeaderStr = deployHeader == null ? null : deployHeader.getName() + ": " + deployHeader.getValue();
        Header serverHeader = response.getFirstHeader(SERVER_HEADER);
        String serverHeaderStr = serverHeader == null ? null : serverHeader.getName() + ": " + serverHeader.getValue();

        if (logger.isDebugEnabled()) {
            String additionalHeaderStr = "Deploy service header: " + deployHeaderStr + "\nServer header: " + serverHeaderStr;
            logger.debug("Executed [" + operationName + "] operation with REST request: " + restRequest
                + "\nServer returned: " + status + "\n" + additionalHeaderStr);
        }

        HttpEntity entity = response.getEntity();
        try {
            // The entity is read only when no body was supplied; a read failure ends with code 1
            // and the exception text as details.
            if (responseBody == null) {
                try {
                    responseBody = EntityUtils.toString(entity);
                } catch (IOException e) {
                    return new DeployResult(1, e.getMessage(), e.toString());
                }
            }
        } finally {
            // Runs whether or not the body was read here, so the entity is released even when the
            // caller passed the body in.
            NetworkUtils.consumeEntity(entity);
        }

        // A response without a Content-type header goes to the non-JSON branch.
        if (responseContentType != null && responseContentType.getValue().startsWith(CONTENT_TYPE_JSON)) {
            try {
                // A blank JSON body overrides the caller's code: status 200 gives 0 with no
                // message, any other status gives 1 with NO_MESSAGE_FROM_SERVER.
                if (responseBody == null || responseBody.trim().equals("")) {
                    String message;
                    if (status == 200) {
                        return new DeployResult(0, null, null);
                    }
                    else {
                        message = NO_MESSAGE_FROM_SERVER;
                    }
                    return new DeployResult(1, message, null);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("The body returned from the server is: \n" + responseBody);
                }
                JsonObject jsonResponse = JSONParser.parseJsonResponse(responseBody);
                // The text key wins; description is read only when text is absent.
                String message = retrieveMessageFromJSONResponse(jsonResponse, TEXT, DESCRIPTION);
                // A blank message becomes null on 200, so nothing is shown, and
                // NO_MESSAGE_FROM_SERVER on any other status.
                if (message == null || message.trim().equals("")) {
                    if (status != 200) {
                        message = NO_MESSAGE_FROM_SERVER;
                    }
                    else {
                        message = null;
                    }
                }

                // The message id is only logged at info level; it is not stored in the result.
                String messageId = JSONParser.getStringValue(jsonResponse, ID);
                logMessageDetails(message, messageId);
                return new DeployResult(code, message, null);
            } catch (SAXException e) {
                // JSONParser reports parse failures as SAXException; the caller's code is kept and
                // the exception text becomes the details.
                return new DeployResult(code, "Unable to parse response from server.", e.toString());
            }
        }
        else {
            // Non-JSON bodies: 405 is reported as an authentication problem, a body containing the
            // WEB_SERVER_PROBLEM sentence is reduced to that sentence, and anything else returns
            // the Server header and the raw body as details so the user can see what answered.
            if (status == 405) {
                return new DeployResult(code, "Authentication exception. Check if you have provided correct credentials.", null);
            }
            else if (responseBody.contains(WEB_SERVER_PROBLEM)) {
                return new DeployResult(code, WEB_SERVER_PROBLEM, null);
            }
            else {
                return new DeployResult(code, NOT_RECOGNIZED_RESPONSE, "\nServer header: " + serverHeaderStr + "\n"
                    + "The body of the message is: \n" + responseBody);
            }
        }
    }

    /**
     * Looks the message up under primaryKey and consults secondKey only when that lookup yields
     * null; an empty string under primaryKey is returned as it is.
     */
    private static String retrieveMessageFromJSONResponse(JsonObject jsonResponse, String primaryKey, String secondKey)
    {
        String message = JSONParser.getStringValue(jsonResponse, primaryKey);
        return message != null ? message : JSONParser.getStringValue(jsonResponse, secondKey);
    }

    /**
     * Returns the DeployResult of the specified HttpResponse
     */
    public static DeployResult buildDeployResult(HttpResponse response, String operationName, String restRequest)
    {
        // The status code drives the result code here, and processResponse only adds the message
        // from the body. Example: a 409 from the orchestrator goes to processResponse with code 6,
        // so the JSON message is kept while the code stays 6.
        int status = response.getStatusLine().getStatusCode();
        if (logger.isDebugEnabled()) {
            logger.debug("Server returned code " + status);
        }

        try {
            // Responses without exactly one of the two service headers never reach
            // processResponse, so their bodies are never read or shown.
            if (isOrchestratorEndpoint(response)) {
                switch (status) {
                    case 400:
                        // Orchestrator mapping: 400 → 2, 200 → 0, 409 → 6, 429, 500 and 580 → 3,
                        // any other code → 1, each with the message from the body; 401 ignores the
                        // body and uses the authentication message.
                        return processResponse(2, status, response, operationName, restRequest);
                    case 401:
                        return new DeployResult(1, getErrorMessageForHttpStatusUnauthorized(response), null);
                    case 200:
                        // A 200 without an entity is a plain success; with one, its JSON message
                        // is carried into the result.
                        if (response.getEntity() == null) {
                            return new DeployResult(0, null, null);
                        }
                        return processResponse(0, status, response, operationName, restRequest);
                    case 202:
                        // null when the entity could be consumed - nothing will be printed
                        return NetworkUtils.consumeEntity(response) ? null : processResponse(1, status, response, operationName,
                            restRequest);
                    case 409:
                        return processResponse(6, status, response, operationName, restRequest);
                    case SC_TOO_MANY_REQUESTS:
                        return processResponse(3, status, response, operationName, restRequest);
                    case 500:
                        return processResponse(3, status, response, operationName, restRequest);
                    case SC_UNSUCCESSFULL_OPERATION:
                        return processResponse(3, status, response, operationName, restRequest);
                    default:
                        return processResponse(1, status, response, operationName, restRequest);
                }
            }
            else {
                // Non-orchestrator hosts: 401 gives code 1 with the authentication message, 503
                // gives 3 with the service-unavailable text, and every other status gives 3 with
                // the unknown-host text.
                switch (status) {
                    case 401:
                        return new DeployResult(1, getErrorMessageForHttpStatusUnauthorized(response), null);
                    case 503:
                        return new DeployResult(3, SERVICE_UNAVAILABLE_MESSAGE, null);
                    default:
                        return new DeployResult(3, UNKNOWN_HOST_MESSAGE, null);
                }
            }
        } finally {
            // Releases the entity on every path, including the branches that return without
            // reading it.
            NetworkUtils.consumeEntity(response);
        }
    }

    /**
     * Returns the DeployResult of the specified HttpResponse
     * for the deploy polling operations
     */
    public static DeployResult buildDeployPollResult(HttpResponse response, String restRequest)
    {
        // Interprets one poll of a running deploy through the X-DeployStatus header of a 200
        // response: SUCCESSFUL gives code 0, FAILED gives code 4, RUNNING gives null, which tells
        // the caller there is nothing to print yet. A 404 gives code 1 with the
        // not-existing-or-expired text; any other status, or a 200 with another header value,
        // falls through to the unexpected-response result at the end.
        int statusCode = response.getStatusLine().getStatusCode();
        if (logger.isDebugEnabled()) {
            logger.debug("Status poll returned code " + statusCode);
        }

        try {
            switch (statusCode) {
                case 200:
                    Header statusHeader = response.getFirstHeader("X-DeployStatus");
                    // Without the header the deploy state is unknown, so code 3 is returned before
                    // the body is touched.
                    if (statusHeader == null) {
                        return new DeployResult(3, "Missing 'X-DeployStatus' header in server response!", null);
                    }
                    String status = statusHeader.getValue();
                    HttpEntity responseEntity = response.getEntity();
                    String jsonBody = "";
                    try {
                        // The body is read before the header value is examined so that it can be
                        // handed to processResponse as responseBody, and the entity is not read a
                        // second time.
                        jsonBody = EntityUtils.toString(responseEntity);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Deploy operation status (header): " + status);
                            logger.debug("Deploy operation status (json body): " + jsonBody);
                            // The Gson round trip into StatusResponse only feeds the debug log,
                            // yet a failure in it still aborts with code 1 and the full stack
                            // trace because it sits inside the same try.
                            Gson gson = new Gson();
                            StatusResponse sr = gson.fromJson(jsonBody, StatusResponse.class);
                            logger.debug("Deploy operation status (deserialized): " + sr.toString());
                        }
                    } catch (Exception e) {
                        NetworkUtils.consumeEntity(responseEntity);
                        return new DeployResult(1, "Problem parsing json response from server!", getStackTrace(e));
                    }
                    // Comparisons are exact and case-sensitive; a header value other than the
                    // three known states breaks out to the unexpected-response result below.
                    if ("SUCCESSFUL".equals(status)) {
                        if (responseEntity != null) {
                            // Status 200 is passed on, so inside processResponse a blank body
                            // yields code 0 with no message.
                            return processResponse(0, statusCode, response, "deploy", restRequest, jsonBody);
                        }
                        return new DeployResult(0, null, null);
                    }
                    else if ("FAILED".equals(status)) {
                        // FAILED keeps code 4 while processResponse takes the failure text from
                        // the JSON body.
                        return processResponse(4, statusCode, response, "deploy", restRequest, jsonBody);
                    }
                    else if ("RUNNING".equals(status)) {
                        NetworkUtils.consumeEntity(responseEntity);
                        // nothing to print -> result = null
                        return null;
                    }
                    break;
                case 404:
                    NetworkUtils.consumeEntity(response);
                    // The 404 body is discarded without being read.
                    return new DeployResult(1, "Deploy operation not existing or expired!", null);
                default:
                    break;
            }
        } finally {
            NetworkUtils.consumeEntity(response);
        }
        // Reached for unhandled status codes and unknown header values; the status is embedded in
        // the message, e.g. 302 yields '... Server returned code 302 while polling for status!'.
        return new DeployResult(1, UNEXPECTED_RESPONSE + " Server returned code " + statusCode + " while polling for status!",
            null);
    }

    /**
     * Maps a lifecycle response to a LifecycleResult. Non-orchestrator hosts are rejected first
     * with code 3. Otherwise the body is read once into message and the status picks the code: 200
     * and 202 → 0, 400 → 2, 401, 405 and 500 → 3, 409 → 6, 429 → 4; 403, 404 and unlisted codes
     * give 4 when isStart is true and 5 otherwise.
     */
    public static LifecycleResult buildLifecycleResult(HttpResponse response, String operationName, String restRequest, String host, boolean isStart)
    {
        int status = response.getStatusLine().getStatusCode();

        // The entity is consumed before the status is examined, since none of these branches needs
        // the body.
        if (!isOrchestratorEndpoint(response)) {
            NetworkUtils.consumeEntity(response);
            switch (status) {
                case 401:
                    return new LifecycleResult(3, getErrorMessageForHttpStatusUnauthorized(response));
                case 503:
                    return new LifecycleResult(3, SERVICE_UNAVAILABLE_MESSAGE);
                default:
                    logger.warn("Missing header [" + DOMAIN_HEADER + "] in server response. The check will be skipped.");
                    return new LifecycleResult(3, UNKNOWN_HOST_MESSAGE);
            }
        }

        String message = null;
        HttpEntity entity = response.getEntity();
        try {
            // A missing entity leaves message null, which the JSON overload turns into
            // NO_MESSAGE_IN_SERVER_RESPONSE.
            if (entity != null) {
                message = EntityUtils.toString(entity);
            }
        } catch (IOException e) {
            String errorMsg = String.format(RESULT_BUILDING_ERROR, operationName);
            logger.error(errorMsg, e);
            return new LifecycleResult(1, errorMsg);
        } finally {
            NetworkUtils.consumeEntity(entity);
        }

        switch (status) {
            case 200:
                return buildLifecycleResult(0, message);
            case 202:
                return buildLifecycleResult(0, message);
            case 400:
                // The 400, 401 and 405 results ignore the body and use fixed messages.
                return new LifecycleResult(2, INVALID_PARAMETERS + " ");
            case 401:
                return new LifecycleResult(3, getErrorMessageForHttpStatusUnauthorized(response));
            case 403:
                // isStart only selects between codes 4 and 5 for 403, 404 and unlisted codes; e.g.
                // a 404 on a request with isStart false gives 5.
                if (isStart) {
                    return buildLifecycleResult(4, message);
                }
                else {
                    return buildLifecycleResult(5, message);
                }
            case 404:
                if (isStart) {
                    return buildLifecycleResult(4, message);
                }
                else {
                    return buildLifecycleResult(5, message);
                }
            case 405:
                return new LifecycleResult(3, AUTHENTICATION_EXCEPTION);
            case 409:
                return buildLifecycleResult(6, message);
            case SC_TOO_MANY_REQUESTS:
                return buildLifecycleResult(4, message);
            case 500:
                // A 500 with a body is parsed for its message; without one the status number is
                // reported, e.g. 'Internal server error: 500'.
                if (message != null) {
                    return buildLifecycleResult(3, message);
                }
                else {
                    return new LifecycleResult(3, "Internal server error: " + status);
                }
            default:
                if (isStart) {
                    return buildLifecycleResult(4, message);
                }
                else {
                    return buildLifecycleResult(5, message);
                }
        }
    }

    /**
     * Builds a LifecycleResult from a JSON body: the message comes from message, else description,
     * and the status comes from status via Status.valueOf, defaulting to FAILED when the key is
     * absent. A status name that is not a Status constant makes valueOf throw
     * IllegalArgumentException, which is not caught here; only a SAXException from parsing becomes
     * a result with UNABLE_TO_PARSE_JSON_RESPONSE.
     */
    public static LifecycleResult buildLifecycleResult(int code, String jsonString)
    {
        try {
            // A blank body keeps the caller's code but replaces the message with a fixed text.
            if (jsonString == null || "".equals(jsonString.trim())) {
                return new LifecycleResult(code, NO_MESSAGE_IN_SERVER_RESPONSE);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("The body returned from the server is in json format: \n" + jsonString);
            }
            JsonObject jsonResponse = JSONParser.parseJsonResponse(jsonString);
            String message = retrieveMessageFromJSONResponse(jsonResponse, MESSAGE, DESCRIPTION);

            String status = JSONParser.getStringValue(jsonResponse, STATUS);
            LifecycleResult lifecycleResult = new LifecycleResult(code, (status != null ? Status.valueOf(status) : Status.FAILED), message, null);

            // Any lbStatus is recorded; the maintenance application name is read only when the
            // load balancer reports IN_MAINTENANCE.
            if (jsonResponse.has(LB_STATUS)) {
                String lbStatusStr = JSONParser.getStringValue(jsonResponse, LB_STATUS);
                LBStatus lbStatus = LBStatus.fromString(lbStatusStr);
                lifecycleResult.setLBStatus(lbStatus);

                if (lbStatus == LBStatus.IN_MAINTENANCE) {
                    String maintenanceApplication = JSONParser.getStringValue(jsonResponse, MAINTENANCE_APPLICATION);
                    lifecycleResult.setMaintenanceApplication(maintenanceApplication);
                }
            }

            // The downtime application is copied whenever the key exists, independent of the
            // load-balancer state.
            if (jsonResponse.has(DOWNTIME_APPLICATION)) {

                String downtimeApplication = JSONParser.getStringValue(jsonResponse, DOWNTIME_APPLICATION);
                lifecycleResult.setDowntimeApplication(downtimeApplication);
            }

            return lifecycleResult;
        } catch (SAXException e) {
            return new LifecycleResult(code, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString());
        }

    }

    /**
     * Entry point for status queries. Non-orchestrator hosts go to
     * buildStatusResultForNonOrchestratorHost, a 200 goes to the body-parsing overload with code
     * 0, and other codes map to fixed results: 400 → 2, 401 and 500 → 3, 403 → 5 with STOPPED, 404
     * → 4 with NOT_FOUND, anything else → 1.
     */
    public static StatusResult buildStatusResult(HttpResponse response, String applicationProcessId, String tenantId, String host,
            String componentId, String applianceId, String spaceId)
    {
        int status = response.getStatusLine().getStatusCode();

        if (!isOrchestratorEndpoint(response)) {
            return buildStatusResultForNonOrchestratorHost(response, status);
        }

        // The 200 path returns before the try, so its entity is consumed by the overload it calls
        // rather than by the finally below.
        if (status == 200) {
            return buildStatusResult(0, response, host, componentId, applianceId, spaceId);
        }

        try {
            switch (status) {
                case 400:
                    return new StatusResult(2, INVALID_PARAMETERS + " ");
                case 401:
                    return new StatusResult(3, getErrorMessageForHttpStatusUnauthorized(response));
                case 403:
                    return new StatusResult(5, Status.STOPPED, "Component is stopped");
                case 404:
                    // The 404 message may read the body, so it is built here, before the finally
                    // consumes the entity.
                    return new StatusResult(4, Status.NOT_FOUND, getErrorMessageForHttpStatusNotFound(response, applicationProcessId));
                case 500:
                    return new StatusResult(3, "Internal server error: " + status);
                default:
                    return new StatusResult(1, "Unknown response code: " + status);
            }
        } finally {
            NetworkUtils.consumeEntity(response);
        }
    }

    /**
     * Without a process id the fixed 'Component not found' text is returned and the body is left
     * unread. With one, the body is read as UTF-8 and its lines are appended with the line breaks
     * dropped, so a body with lines 'a' and 'b' gives 'Application process not found\nab'. A read
     * failure is printed to standard error and the heading text alone is returned.
     */
    public static String getErrorMessageForHttpStatusNotFound(HttpResponse response, String applicationProcessId)
    {
        //APPLICATION PROCESS NOT FOUND
        String message = null;
        if (applicationProcessId != null) {
            message = "Application process not found\n";
            try {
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
        }
        else {
            //COMPONENT NOT FOUND
            message = "Component not found";
        }
        return message;
    }

    /**
     * Shared result for hosts that lack the expected header combination: the body is discarded
     * first, then 401 gives the authentication message, 503 the service-unavailable text and any
     * other status the unknown-host text, all with code 3.
     */
    public static StatusResult buildStatusResultForNonOrchestratorHost(HttpResponse response, int status)
    {
        NetworkUtils.consumeEntity(response);
        switch (status) {
            case 401:
                return new StatusResult(3, getErrorMessageForHttpStatusUnauthorized(response));
            case 503:
                return new StatusResult(3, SERVICE_UNAVAILABLE_MESSAGE);
            default:
                logger.warn("Missing header [" + DOMAIN_HEADER + "] in server response. The check will be skipped.");
                return new StatusResult(3, UNKNOWN_HOST_MESSAGE);
        }
    }

    /**
     * Reads the whole entity as text and delegates to the JSON overload with no preset application
     * state, so the state comes from the status key of the body. An IOException while reading
     * gives code 1 with status UNKNOWN, and the entity is consumed in every case.
     */
    public static StatusResult buildStatusResult(int code, HttpResponse response, String host, String componentName, String appliance,
            String account)
    {
        // Headers are only logged at debug level; they never affect the result.
        logHeadersFromResponse(response);

        HttpEntity entity = response.getEntity();
        try {
            String jsonString = EntityUtils.toString(entity);
            return buildStatusResult(code, jsonString, host, componentName, appliance, account, null);
        } catch (IOException e) {
            logger.error("Error building status result", e);
            return new StatusResult(1, Status.UNKNOWN, e.getMessage(), e.toString(), null, null, null);
        } finally {
            NetworkUtils.consumeEntity(entity);
        }
    }

    /**
     * Core status parser. A non-null applicationState replaces the status key of the body;
     * extractResultFromResponseEntities uses this to pass the state stored in each entity. For a
     * STARTED status the recommended URL and the URL lists are derived, and load-balancer,
     * downtime and process details are then added from the same JSON object.
     */
    private static StatusResult buildStatusResult(int code, String jsonString, String host, String componentName, String appliance, String account,
            String applicationState)
    {
        try {
            // A blank body returns the caller's code with no status information.
            if (jsonString == null || "".equals(jsonString.trim())) {
                return new StatusResult(code, NO_MESSAGE_IN_SERVER_RESPONSE);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("The body returned from the server is in json format: \n" + jsonString);
            }
            JsonObject jsonResponse = JSONParser.parseJsonResponse(jsonString);
            if (applicationState == null) {
                applicationState = JSONParser.getStringValue(jsonResponse, STATUS);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(
                        "Received " + applicationState + " status of" + (componentName != null ? " component [" + componentName + "] on" : "") +
                                (appliance != null ? " appliance [" + appliance + "]" : "") + " and  host [" + host + "].");
            }
            // determineStatus throws IllegalArgumentException when the name is not a Status
            // constant; that exception leaves this method, since only SAXException is caught.
            Status status = determineStatus(applicationState, jsonResponse, account, appliance, componentName);

            int statusCode = determineCode(code, status);

            Map<String, String> runtime = extractRuntimeFromJson(jsonResponse);
            String recommendedUrl = null;
            // The defaults are empty arrays, so a result with a status other than STARTED carries
            // no URLs.
            String[] urls = new String[0];
            String[] aliases = new String[0];
            if (status == Status.STARTED) {
                String urlPrefix = JSONParser.getStringValue(jsonResponse, URL_PREFIX);
                String urlSuffix = JSONParser.getStringValue(jsonResponse, URL_SUFFIX);
                // A STARTED component without a URL prefix is reported with code 3; when
                // componentName is null, as for the application entry, the missing prefix is
                // tolerated and the recommended URL stays null.
                if (urlPrefix == null || urlPrefix.isEmpty()) {
                    if (componentName != null) {
                        // the status is started, the urlPrefix is empty and this is status info per component
                        return new StatusResult(3, status, "Component is started but the URL for access cannot be obtained", null, null, null, null);
                    }
                }
                else {
                    if (urlSuffix != null && !urlSuffix.isEmpty()) {
                        // urlSuffix is available - use it even if host is not in the new short url format
                        urls = getStringArrayWithKeyFromJson(jsonResponse, URLS_KEY);
                        aliases = getStringArrayWithKeyFromJson(jsonResponse, ALIASES_KEY);
                        recommendedUrl = "https://" + urlPrefix + "." + urlSuffix;
                    }
                    else {
                        recommendedUrl = getShortUrlFormat(host, urlPrefix);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Recommended URL calculated as: " + recommendedUrl);
                    logger.debug("Available URLs calculated as: " + Arrays.asList(urls));
                    logger.debug("Available aliases calculated as: " + Arrays.asList(aliases));
                }
            }
            // The message is null on this path; text from the exceptions key becomes the details.
            StatusResult statusResult = new StatusResult(statusCode, status, null, extractStackTracesFromJson(jsonResponse), recommendedUrl,
                urls, aliases, runtime);

            // Each of these three only adds fields when its key exists, so the order of the calls
            // does not change the outcome.
            configureStatusResultWithLBStatus(jsonResponse, statusResult);
            configureStatusResultWithDowntimeApplication(jsonResponse, statusResult);
            configureStatusResultWithApplicationProcess(jsonResponse, statusResult);

            return statusResult;
        } catch (SAXException e) {
            // The raw body is logged at error level so the unparsable text can be inspected.
            logger.error("Unable to parse json response from server. Json response is: [" + jsonString + "]");
            return new StatusResult(1, Status.UNKNOWN, UNABLE_TO_PARSE_JSON_RESPONSE, e.toString(), null, null, null);
        }
    }

    /**
     * Prefers the applicationProcesses array; otherwise a body with a processId is taken as a
     * single process and the whole response object is deserialized into one
     * ApplicationProcessResource. Without either key, the processes of the result are left
     * untouched.
     */
    public static void configureStatusResultWithApplicationProcess(JsonObject jsonResponse, StatusResult statusResult)
    {
        if (jsonResponse.has(APPLICATION_PROCESSES_KEY)) {
            JsonArray jsonApplicationProcesses = jsonResponse.getAsJsonArray(APPLICATION_PROCESSES_KEY);
            Gson gson = new Gson();
            ApplicationProcessResource[] applicationProcesses = gson.fromJson(jsonApplicationProcesses, ApplicationProcessResource[].class);
            statusResult.setApplicationProcesses(applicationProcesses);
        }
        else if (jsonResponse.has(PROCESS_ID_KEY)) {
            Gson gson = new Gson();
            ApplicationProcessResource applicationProcess = gson.fromJson(jsonResponse, ApplicationProcessResource.class);
            statusResult.setApplicationProcesses(new ApplicationProcessResource[] { applicationProcess });
        }

    }

    /**
     * Copies downtimeApplication as a string when the key exists; otherwise the result is left
     * unchanged.
     */
    public static void configureStatusResultWithDowntimeApplication(JsonObject jsonResponse, StatusResult statusResult)
    {

        if (jsonResponse.has(DOWNTIME_APPLICATION)) {
            String downtimeApplication = JSONParser.getStringValue(jsonResponse, DOWNTIME_APPLICATION);
            statusResult.setDowntimeApplication(downtimeApplication);
        }
    }

    /**
     * Unlike buildLifecycleResult, the lbStatus is stored only when it is IN_MAINTENANCE, together
     * with the maintenance application; any other load-balancer state leaves the result without
     * one.
     */
    public static void configureStatusResultWithLBStatus(JsonObject jsonResponse, StatusResult statusResult)
    {

        if (jsonResponse.has(LB_STATUS)) {
            String lbStatusStr = JSONParser.getStringValue(jsonResponse, LB_STATUS);
            LBStatus lbStatus = LBStatus.fromString(lbStatusStr);

            if (lbStatus == LBStatus.IN_MAINTENANCE) {
                String maintenanceApplication = JSONParser.getStringValue(jsonResponse, MAINTENANCE_APPLICATION);
                statusResult.setLBStatus(lbStatus);
                statusResult.setMaintenanceApplication(maintenanceApplication);
            }
        }
    }

    /**
     * Returns text taken from the exceptions key, or null when the key is absent. The value comes
     * from JsonObject.get and is therefore a Gson JsonElement; its string form is stored only when
     * it is non-empty and debug logging is enabled, and null is returned otherwise.
     */
    public static String extractStackTracesFromJson(JsonObject jsonResponse)
    {
        String excStackTracesStr = null;
        Object exceptionsText = jsonResponse.get(EXCEPTIONS);
        if (exceptionsText != null) {
            if (Map.class.isInstance(exceptionsText)) {
                excStackTracesStr = ((Map<?, ?>) exceptionsText).values().toString();
            }
            else if (exceptionsText.toString().length() > 0 && logger.isDebugEnabled()) {
                logger.debug("Unexcepted type for exceptions value in json response - " + exceptionsText.getClass().getName() + ";\r\n"
                    + "value is: " + exceptionsText);
                excStackTracesStr = exceptionsText.toString();
            }
        }
        return excStackTracesStr;
    }

    public static String getShortUrlFormat(String host, String urlPrefix)
    {
        String recommendedUrl;
        if (host.indexOf("://orchestrator") > 0) {
            recommendedUrl = "https://" + urlPrefix + "." + host.substring(host.indexOf(".") + 1);
        }
        else {
            recommendedUrl = host.replace("://", "://" + urlPrefix + ".");
        }
        return recommendedUrl;
    }

    /**
     * The key must hold a string whose content is a JSON array, e.g. the string '["u1","u2"]'
     * yields the array {"u1","u2"}; a missing or empty value returns null.
     */
    private static String[] getStringArrayWithKeyFromJson(JsonObject jsonResponse, String key)
    {
        Gson gson = new Gson();
        String extracted = JSONParser.getStringValue(jsonResponse, key);
        if (extracted != null && !extracted.isEmpty()) {
            return gson.fromJson(extracted, String[].class);
        }
        return null;
    }

    /**
     * Returns the runtime object as a string-to-string map, or an empty map when the key is
     * missing; e.g. runtime {"name":"r","version":"1"} gives a map with two entries.
     */
    public static Map<String, String> extractRuntimeFromJson(JsonObject jsonResponse)
    {
        Map<String, String> runtime = new HashMap<String, String>(0);
        JsonObject deployRuntime = JSONParser.getJsonObject(jsonResponse, RUNTIME_KEY);
        if (deployRuntime != null) {
            Gson gson = new Gson();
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
     * Logs the deploy and Server headers at debug level, each as 'Name: value' or null when
     * absent.
     */
    public static void logHeadersFromResponse(HttpResponse response)
    {
        Header deployHeader = response.getFirstHeader(DEPLOY_HEADER);
        String deployHeaderStr = deployHeader == null ? null : deployHeader.getName() + ": " + deployHeader.getValue();
        Header serverHeader = response.getFirstHeader(SERVER_HEADER);
        String serverHeaderStr = serverHeader == null ? null : serverHeader.getName() + ": " + serverHeader.getValue();
        if (logger.isDebugEnabled()) {
            logger.debug("Received response with headers - Deploy service header: " + deployHeaderStr +
                    "; Server header: "+serverHeaderStr);
        }
    }

    /**
     * Converts the status name with Status.valueOf and rethrows an unknown name as an
     * IllegalArgumentException whose message names the body, account, appliance and component.
     * statusStr must be non-null, since valueOf rejects null with a NullPointerException, which is
     * not wrapped here.
     */
    public static Status determineStatus(String statusStr, JsonObject jsonResponse, String account, String appliance,
            String componentName)
    {
        try {
            return Status.valueOf(statusStr);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(String.format("Received status response [%s] for [%s/%s/%s] does not contain valid status",
                jsonResponse, account, appliance, componentName), e);
        }
    }

    /**
     * Returns 0 when the caller's code is 0 and the status is accepted, and the caller's code in
     * every other case.
     */
    private static int determineCode(int code, Status status)
    {
        if (code == 0 && isAcceptedStatus(status)) {
            return 0;
        }
        return code;
    }

    /**
     * STARTING, STARTED, STOPPING and STOPPED count as accepted; every other Status constant, such
     * as NOT_FOUND, UNKNOWN or FAILED, does not.
     */
    private static boolean isAcceptedStatus(Status status)
    {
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
     * Fixed results for 400 → 2, 401 and 500 → 3 and 404 → 4 naming the classifier; every other
     * status reads the JSON body. A non-200 body gives code 1 with its text message, while a 200
     * body gives code 0 with the comma-separated value under the classifier key as the message and
     * its parts as entities.
     */
    public static RepositoryResult buildRepositoryResult(HttpResponse response, String classifier)
    {
        logHeadersFromResponse(response);
        int status = response.getStatusLine().getStatusCode();

        switch (status) {
            case 400:
                return new RepositoryResult(2, "Invalid parameters.");
            case 401:
                return new RepositoryResult(3, getErrorMessageForHttpStatusUnauthorized(response));
            case 404:
                return new RepositoryResult(4, "Cannot find " + classifier);
            case 500:
                return new RepositoryResult(3, "Internal server error: " + status);
            default:
                String message;
                // The body is read and consumed before any checks, so the entity is released on
                // every path through this branch.
                HttpEntity entity = response.getEntity();
                String jsonString;
                try {
                    jsonString = EntityUtils.toString(entity);
                } catch (Exception e) {
                    return new RepositoryResult(1, "Unable to parse json response from server.", e.toString());
                } finally {
                    NetworkUtils.consumeEntity(entity);
                }
                if (jsonString == null || "".equals(jsonString.trim())) {
                    message = NO_MESSAGE_IN_SERVER_RESPONSE;
                    return new RepositoryResult(1, message);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("The body returned from the server is in json format: \n" + jsonString);
                }
                JsonObject jsonResponse;
                try {
                    jsonResponse = JSONParser.parseJsonResponse(jsonString);
                } catch (SAXException e) {
                    return new RepositoryResult(1, "Unable to parse json response from server.", e.toString());
                }

                // Non-200 codes not mapped above, e.g. 409, report the server's text and log its
                // id.
                if (200 != status) {
                    message = JSONParser.getStringValue(jsonResponse, TEXT);
                    String messageId = JSONParser.getStringValue(jsonResponse, ID);
                    message = message == null ? "Unable to find result in json response from server" : message;
                    logMessageDetails(message, messageId);
                    return new RepositoryResult(1, message);
                }
                message = JSONParser.getStringValue(jsonResponse, classifier);
                if (message == null) {
                    return new RepositoryResult(1, "Unable to find result in json response from server", new String[0]);
                }
                // StringTokenizer skips empty tokens, so 'a,,b' gives the two entities 'a' and
                // 'b'; whitespace around names is kept.
                StringTokenizer st = new StringTokenizer(message, ",");
                String[] resultEntites = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreElements()) {
                    resultEntites[i] = (String) st.nextElement();
                    i++;
                }
                return new RepositoryResult(0, message, resultEntites);
        }
    }

    /**
     * Build repository result for the sizes parameter
     */
    public static RepositoryResult buildRepositoryResultForSizes(HttpResponse response, String classifier)
    {
        // Same status mapping and body checks as buildRepositoryResult, but the classifier key
        // holds an array: each element is deserialized into ApplicationWithSizeDTO and its
        // toString becomes one entity, while the JSON text of the array is the message.
        logHeadersFromResponse(response);
        int status = response.getStatusLine().getStatusCode();

        switch (status) {
            case 400:
                return new RepositoryResult(2, "Invalid parameters.");
            case 401:
                return new RepositoryResult(3, getErrorMessageForHttpStatusUnauthorized(response));
            case 404:
                return new RepositoryResult(4, "Cannot find " + classifier);
            case 500:
                return new RepositoryResult(3, "Internal server error: " + status);
            default:
                HttpEntity entity = response.getEntity();
                String jsonString;
                try {
                    jsonString = EntityUtils.toString(entity);
                } catch (Exception e) {
                    return new RepositoryResult(1, "Unable to parse json response from server.", e.toString());
                } finally {
                    NetworkUtils.consumeEntity(entity);
                }
                String message = null;
                if (jsonString == null || "".equals(jsonString.trim())) {
                    message = NO_MESSAGE_IN_SERVER_RESPONSE;
                    return new RepositoryResult(1, message);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("The body returned from the server is in json format: \n" + jsonString);
                }
                JsonObject jsonResponse;
                try {
                    jsonResponse = JSONParser.parseJsonResponse(jsonString);
                } catch (SAXException e) {
                    return new RepositoryResult(1, "Unable to parse json response from server.", e.toString());
                }

                if (200 != status) {
                    message = JSONParser.getStringValue(jsonResponse, TEXT);
                    String messageId = JSONParser.getStringValue(jsonResponse, ID);
                    message = message == null ? "Unable to find result in json response from server" : message;
                    logMessageDetails(message, messageId);
                    return new RepositoryResult(1, message);
                }
                JsonArray sizesArray = null;
                try {
                    // JSONParser signals a value that is not an array with IllegalStateException;
                    // the plain string value is then returned as the message with code 1 and no
                    // entities.
                    sizesArray = JSONParser.getJsonArray(jsonResponse, classifier);
                } catch (IllegalStateException e) {
                    return new RepositoryResult(1, JSONParser.getStringValue(jsonResponse, classifier), new String[0]);
                }
                if (sizesArray != null) {
                    message = sizesArray.toString();
                }
                // message is still null here only when the classifier key is missing, so
                // sizesArray is non-null in the loop below.
                if (message == null) {
                    return new RepositoryResult(1, "Unable to find result in json response from server", new String[0]);
                }
                String[] resultEntites = new String[sizesArray.size()];
                for (int i = 0; i < sizesArray.size(); i++) {
                    Gson gson = new Gson();
                    ApplicationWithSizeDTO applicationWithSizeDTO = gson.fromJson(sizesArray.get(i), ApplicationWithSizeDTO.class);
                    resultEntites[i] = applicationWithSizeDTO.toString();
                }
                return new RepositoryResult(0, message, resultEntites);
        }
    }

    /**
     * Checks whether the response was returned by the orchestrator
     * @param response - HttpResponse - the http response that will be checked
     * @return true - the response comes from the orchestrator endpoint, false otherwise
     */
    public static boolean isOrchestratorEndpoint(HttpResponse response)
    {
        // Both headers are looked up by name, and the combination of present and absent decides
        // the result.
        Header deployHeader = response.getFirstHeader(DEPLOY_HEADER);
        Header domainHeader = response.getFirstHeader(DOMAIN_HEADER);
        // check if only one of the headers is set
        if (deployHeader != null ^ domainHeader != null) {
            return true;
        }

        // Reached when both headers or neither are present; the debug line names the ones that
        // were received, so a line without names means neither arrived.
        if (logger.isDebugEnabled()) {
            logger.debug("Received server headers: " +
                (deployHeader == null ? "" : DEPLOY_HEADER) + " " +
                (domainHeader == null ? "" : DOMAIN_HEADER));
        }
        return false;
    }

    /**
     * Renders the full stack trace into a string for result details; a null throwable gives an
     * empty string.
     */
    private static String getStackTrace(Throwable e)
    {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString(); // stack trace as a string
    }

    /**
     * Unlike the status builders, the status switch runs before the orchestrator check, so 400,
     * 401, 404, 500 and 503 are mapped without looking at the headers; only the remaining codes
     * require an orchestrator response and read the body.
     */
    public static ComponentAttributesResult buildComponentAttributesResult(HttpResponse response)
    {
        int status = response.getStatusLine().getStatusCode();
        String message;
        switch (status) {
            case 400:
                return new ComponentAttributesResult(2, "Invalid parameters");
            case 401:
                return new ComponentAttributesResult(3, getErrorMessageForHttpStatusUnauthorized(response));
            case 404:
                return new ComponentAttributesResult(4, "REST service not found");
            case 500:
                return new ComponentAttributesResult(3, "Internal server error: " + status);
            case 503:
                return new ComponentAttributesResult(3, SERVICE_UNAVAILABLE_MESSAGE);
            default:

                if (!isOrchestratorEndpoint(response)) {
                    NetworkUtils.consumeEntity(response);
                    logger.warn("Missing header [" + DOMAIN_HEADER + "] in server response. The check will be skipped.");
                    return new ComponentAttributesResult(3, UNKNOWN_HOST_MESSAGE);
                }

                HttpEntity entity = response.getEntity();
                String jsonString;
                try {
                    jsonString = EntityUtils.toString(entity);
                } catch (Exception e) {
                    return new ComponentAttributesResult(1, "Unable to parse json response from server.", e.toString());
                } finally {
                    NetworkUtils.consumeEntity(entity);
                }
                if (jsonString == null || "".equals(jsonString.trim())) {
                    message = NO_MESSAGE_IN_SERVER_RESPONSE;
                    return new ComponentAttributesResult(1, message);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("The body returned from the server is in json format: \n" + jsonString);
                }
                JsonObject jsonResponse;
                try {
                    jsonResponse = JSONParser.parseJsonResponse(jsonString);
                } catch (SAXException e) {
                    return new ComponentAttributesResult(1, "Unable to parse json response from server.", e.toString());
                }

                // Any non-200 code that reaches this point reports the server's text with code 1.
                if (200 != status) {
                    message = JSONParser.getStringValue(jsonResponse, TEXT);
                    String messageId = JSONParser.getStringValue(jsonResponse, ID);
                    message = message == null ? "Unable to find result in json response from server" : message;
                    logMessageDetails(message, messageId);
                    return new ComponentAttributesResult(1, message);
                }
                ComponentAttributesResult result = null;
                try {
                    // The attributes are taken from the parsed JSON by the
                    // ComponentAttributesResult constructor; any exception it throws becomes code
                    // 1 with the exception text.
                    result = new ComponentAttributesResult(0, jsonResponse);
                } catch (Exception e) {
                    return new ComponentAttributesResult(1, "Error occurred while parsing the server response", e.toString());
                }
                return result;
        }
    }

    /**
     * Asks LogonUtils for a message describing the authentication failure and falls back to
     * INVALID_USER_MSG when it returns null.
     */
    public static String getErrorMessageForHttpStatusUnauthorized(HttpResponse response)
    {
        String message = LogonUtils.getAuthenticationFailureErrorMessage(response);
        return message != null ? message : INVALID_USER_MSG;
    }

    /**
     * Logs at info level with the message first and the id second; a null in either is printed as
     * the text null by String.format.
     */
    private static void logMessageDetails(String message, String messageId)
    {
        if (logger.isInfoEnabled()) {
            logger.info(String.format(LOG_MEESAGE_PATTERN, message, messageId));
        }
    }

    /**
     * @return ComponentAttributesResult with filled attributes
     */
    public static ComponentAttributesResult createComponentAttributesResultFromAppResponse(int code, ApplicationResponse applicationResponse)
    {
        // Starts with no message or details and fills the attributes in three passes, each of
        // which only sets fields on the shared result object.
        ComponentAttributesResult result = new ComponentAttributesResult(code, null, null);
        processGeneralParams(applicationResponse, result);
        processEnviormentVars(applicationResponse, result);
        processRuntimeArgs(applicationResponse,result);
        return result;
    }

    private static void processGeneralParams(ApplicationResponse applicationResponse, ComponentAttributesResult componentAttributeResult)
    {
        // The pinned flag is cleared and the services field is set to the all-services constant,
        // whatever the response contains.
        componentAttributeResult.setRuntimeId(applicationResponse.getRuntimeName());
        componentAttributeResult.setRuntimeVersion(applicationResponse.getRuntimeVersion());
        componentAttributeResult.setVersionPinned(null);
        componentAttributeResult.setJpaasServices(PropertiesConstants.ALL_SERVICES);

        // VM counts and size come from the process limits and the compute unit size of the
        // response.
        componentAttributeResult.setMinVmCount(applicationResponse.getMinProcesses());
        componentAttributeResult.setMaxVmCount(applicationResponse.getMaxProcesses());
        componentAttributeResult.setVmSize(applicationResponse.getComputeUnitSize());

        componentAttributeResult.setAzSpecificUrls(applicationResponse.getAzSpecificUrls());

        String azDistribution = applicationResponse.getAzDistribution();
        String infraDistribution = applicationResponse.getInfraDistribution();

        // Distribution values are normalized through their mode enums; a value that
        // fromConfigurationValue does not recognize leaves the attribute unset rather than copying
        // the raw string.
        if (azDistribution != null) {
            AzDistributionMode azDistributionMode = AzDistributionMode.fromConfigurationValue(azDistribution);

            if (azDistributionMode != null) {
                componentAttributeResult.setAzDistribution(azDistributionMode.getConfigurationValue());
            }
        }

        if (infraDistribution != null) {
            InfraDistributionMode infraDistributionMode = InfraDistributionMode.fromConfigurationValue(infraDistribution);

            if (infraDistributionMode != null) {
                componentAttributeResult.setInfraDistribution(infraDistributionMode.getConfigurationValue());
            }
        }
        componentAttributeResult.setRegisterDomainGbaas(applicationResponse.getRegisterDomainGbaas());
        componentAttributeResult.setUnRegisterDomainGbaas(applicationResponse.getUnRegisterDomainGbaas());
        componentAttributeResult.setUpdateRuntime(applicationResponse.getUpdateRuntime());
        componentAttributeResult.setSize(applicationResponse.getSize());
    }

    private static void processEnviormentVars(ApplicationResponse applicationResponse, ComponentAttributesResult componentAttributeResult)
    {

        // Each metadata entry becomes 'key=value' with every '_ENV_' removed from the joined
        // string, value included, e.g. key '_ENV_PORT' and value '80' give 'PORT=80'. A null map
        // yields an empty list, which is still stored.
        Map<String, String> enviormentVariables = applicationResponse.getMetadata();
        List<String> enviormentVariablesList = new ArrayList<String>();
        String enviormentVariable = null;
        if (enviormentVariables != null) {
            for (String key : enviormentVariables.keySet()) {
                enviormentVariable = key + "=" + enviormentVariables.get(key);
                enviormentVariablesList.add(enviormentVariable.replace("_ENV_", "")); // strip the _ENV_ marker
            }
        }
        componentAttributeResult.setEnvironmentVariables(enviormentVariablesList);
    }


    private static void processRuntimeArgs(ApplicationResponse applicationResponse, ComponentAttributesResult componentAttributeResult)
    {
        // A null list leaves every runtime attribute untouched.
        List<RuntimeArgument> runtimeArguments = applicationResponse.getRuntimeArguments();

        if (runtimeArguments == null) {
            return;
        }

        for (RuntimeArgument runtimeArgument : runtimeArguments) {
            String key = runtimeArgument.getKey();
            String value = runtimeArgument.getValue();

            // Keys are compared exactly and unknown keys are ignored; a null key would throw,
            // since equals is called on it.
            if (key.equals("compressibleMimeTypes")) {
                componentAttributeResult.setCompressionMimeType(value);
            }
            else if (key.equals("compression")) {
                componentAttributeResult.setCompressionEnabled(value);
            }
            else if (key.equals("compressionMinSize")) {
                componentAttributeResult.setCompressionMinSize(value);
            }
            else if (key.equals("connectionTimeout")) {
                componentAttributeResult.setConnectionTimeout(value);
            }
            else if (key.equals("jvmVersion")) {
                componentAttributeResult.setJavaVersion(value);
            }
            else if (key.equals("maxThreads")) {
                componentAttributeResult.setMaxThreads(value);
            }
            else if (key.equals("uriEncoding")) {
                componentAttributeResult.setUriEncoding(value);
            }
            else if (key.equals("vmArguments")) {
                // Arguments are split on single spaces, so '-Xmx1g -Dx=1' gives two entries while
                // two adjacent spaces produce an empty entry; a null value leaves the VM arguments
                // unset.
                String vmArgumentsStr = value;
                if (vmArgumentsStr != null) {
                    componentAttributeResult.setVmArgs((Arrays.asList(vmArgumentsStr.split(" "))));
                }
            }
        }
    }

    /**
     * Builds a status map for an application and its components from one response. The body is
     * read first, then error status codes short-circuit into a map with a single
     * _application_state entry. Otherwise the body is parsed as a list of response entities, each
     * turned into a StatusResult under its component name, with the application itself under
     * _application_state; the TreeMap keeps the keys sorted. Being an instance method, it needs a
     * ResultBuilder object, unlike every other public builder here.
     */
    public Map<String, StatusResult> extractResultFromResponse(HttpResponse response, String space, String application, String host)
        throws ParseException, IOException
    {
        HttpEntity entity = null;
        try {
            entity = response.getEntity();
            String json = EntityUtils.toString(entity);

            Gson gson = new Gson();

            // An empty map means the status code is not one of the error codes handled there, 200
            // included, so the body is parsed.
            Map<String, StatusResult> invalidServerResponse = populateMapWithInvalidServerResponse(response);
            if (!invalidServerResponse.isEmpty()) {
                return invalidServerResponse;
            }
            // The response body is a list of ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>
            Type responseEntityType = new TypeToken<ArrayList<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>>>() {
            }.getType();

            // The list type is captured through an anonymous TypeToken subclass because generic
            // type arguments are erased at run time and Gson needs them to build the nested
            // entities.
            List<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>> responseEntities = gson.fromJson(json,
                responseEntityType);

            Map<String, StatusResult> resultFromResponseEntities = extractResultFromResponseEntities(responseEntities, space, application, host);

            if (resultFromResponseEntities.get("_application_state") == null) {
                // No application entry in the body - build the application status
                // from the application state response header and insert it into the result map
                StatusResult appStatus = extractApplicationStateFromResponseHeader(response);
                resultFromResponseEntities.put("_application_state", appStatus);
            }
            return resultFromResponseEntities;
        } finally {
            NetworkUtils.consumeEntity(entity);
        }
    }

    /**
     * Each entity is serialized back to JSON so that the string-based parsers can handle it.
     * Entities without a component form the application entry and go through the private
     * buildStatusResult with the entity's application state; component entities are handled by
     * ReadDetailedApplicationStateClient.processResponse. Entities with the same component name
     * overwrite each other, the last one winning.
     */
    private Map<String, StatusResult> extractResultFromResponseEntities(
            List<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>> responseEntities,
            String space, String application, String host)
    {
        Map<String, StatusResult> result = new TreeMap<String, StatusResult>();
        Gson gson = new Gson();
        // One client is created per call and reused for every component; it receives the space,
        // application and host, with its last two arguments null.
        ReadDetailedApplicationStateClient ras = new ReadDetailedApplicationStateClient(space, application, host, null, null);
        for (ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity> re : responseEntities) {
            String component = re.getMetadata().getComponent();
            StatusResult statusResult = null;
            if (component == null) {
                component = "_application_state";
                // componentName is null here, so a STARTED application without a URL prefix is not
                // turned into an error; the application goes into the appliance position and the
                // space into the account position.
                statusResult = buildStatusResult(0, gson.toJson(re,
                        new TypeToken<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>>() {
                        }.getType()), host, null, application, space, re.getEntity().getApplicationState());
            }
            else {
                statusResult = ras.processResponse(0, gson.toJson(re,
                        new TypeToken<ResponseEntity<StatusResponseMetadataWithComponent, ApplicationStateEntity>>() {
                        }.getType()));
            }
            result.put(component, statusResult);
        }
        return result;
    }

    /**
     * @param response
     *            - the http response from which the application state will be extracted
     * @return StatusResult - UNKNOWN in case of errors<br>
     *         if the application state of the response exists -
     *         it is retrieved with {@link Status#valueOf(String)}
     */

    private StatusResult extractApplicationStateFromResponseHeader(HttpResponse response)
    {
        // The header value must be the exact name of a Status constant; a missing header or an
        // unknown name gives code 1 with an error log.
        Header appStateHeader = response.getFirstHeader("_application_state");
        if (appStateHeader == null) {
            logger.error("Header with name [_application_state] was not found in the response. Will return UNKNOWN for application state");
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
     * Returns a map with one _application_state entry for 400 → 2, 401 and 500 → 3, and 404 or 580
     * → 4 with NOT_FOUND; any other code gives an empty map, which tells extractResultFromResponse
     * to parse the body.
     */
    private Map<String, StatusResult> populateMapWithInvalidServerResponse(HttpResponse response)
    {
        Map<String, StatusResult> result = new TreeMap<String, StatusResult>();
        switch (response.getStatusLine().getStatusCode()) {
            case 400:
                result.put("_application_state", new StatusResult(2, "Invalid parameters. "));
                break;

            case 401:
                result.put("_application_state", new StatusResult(3,
                    getErrorMessageForHttpStatusUnauthorized(response)));
                break;

            case 404:
            case SC_UNSUCCESSFULL_OPERATION:
                result.put("_application_state",
                    new StatusResult(4, Status.NOT_FOUND, "Application not found"));
                break;

            case 500:
                result.put("_application_state", new StatusResult(3, "Internal server error: "
                    + response.getStatusLine().getStatusCode()));
                break;
            default:
                break;
        }
        return result;
    }
}

/*
 * Patches an application's properties on the server and turns the HTTP reply into a
 * ComponentAttributesResult. doPatch fetches a CSRF token over the given HttpClient, builds and
 * executes a PatchApplication request, and hands the response to buildResult. buildResult maps the
 * status to a result code and consumes the response entity in a finally block, after the chosen
 * branch has read the body. A 200 body is parsed with Gson into an ApplicationResponse whose
 * warnings become the message; error bodies are parsed as an ExceptionEntity whose description
 * becomes the message.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.ComponentAttributesResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;
import com.sap.core.deploy.client.standalone.impl.requests.PatchApplication;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.JsonResponseProcessingException;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class PatchApplicationClient extends BasicClient {

    protected static Logger LOGGER = Logger.getLogger(PatchApplicationClient.class);

    public PatchApplicationClient(final String host, final String account, final String agentName,
            final String agentVersion) {
        super(host, account, agentName, agentVersion);
    }

    public ComponentAttributesResult doPatch(final String accountName, final String applicationName,
            final ApplicationRequest applicationRequest, final HttpClient httpClient) throws Exception {
        // The level check skips building the concatenated message when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Patching application " + applicationName + " on account " + accountName + ".");
        }
        // The CSRF token is obtained before the request is built, using the same HttpClient that
        // then sends the patch.
        PatchApplication patchApplication = new PatchApplication(accountName, applicationName, applicationRequest,
                host, httpClient, getCsrfToken(httpClient, host), agentName, agentVersion);
        HttpResponse httpResponse = patchApplication.executeRequest();
        return buildResult(httpResponse);
    }

    private ComponentAttributesResult buildResult(final HttpResponse response) {
        final int status = response.getStatusLine().getStatusCode();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Server returned code " + status);
        }
        try {
            // Mapping: 200 gives 0; 401 gives 1; 503 gives 3; 404, 500 and 403 give 3; 409 gives
            // 6; any other status gives 1.
            switch (status) {
            case HttpStatus.SC_OK:
                return processOKResponse(response);
            case HttpStatus.SC_UNAUTHORIZED:
                return new ComponentAttributesResult(1,
                        ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response), null);
			// No body is read for 503; the preset message is returned and the entity is still
			// consumed below.
			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				return new ComponentAttributesResult(3,
						"The request cannot be processed at specified host. "
						+ "Please try again later. If the problem persists, contact support.", null);
            // These three statuses share code 3, with the message taken from the error body.
            case HttpStatus.SC_NOT_FOUND:
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            case HttpStatus.SC_FORBIDDEN:
                return processErrorResponse(3, status, response);
            case HttpStatus.SC_CONFLICT:
                return processErrorResponse(6, status, response);
            // Any unlisted status, including other 2xx codes such as 201, goes through error
            // parsing with code 1.
            default:
                return processErrorResponse(1, status, response);
            }
        } finally {
            // Runs after the branch has built its result, so reading the body is finished before
            // the entity is released.
            NetworkUtils.consumeEntity(response);
        }
    }

    /**
     * A JsonResponseProcessingException raised in these steps becomes code 1 with the exception's
     * message and cause stack trace. On success the code is 0 and the message is the warnings
     * text, which may be empty.
     */
    private ComponentAttributesResult processOKResponse(final HttpResponse response) {
        try {
            final String jsonResponseBody = extractJsonResponseBody(response);
            final ApplicationResponse applicationResponse = extractApplicationResponse(jsonResponseBody);
            final String warnings = getWarningsFromApplicationResponse(applicationResponse);
            return new ComponentAttributesResult(0, warnings);
        } catch (JsonResponseProcessingException e) {
            return new ComponentAttributesResult(1, e.getMessage(), e.getCauseErrorStackTrace());
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic arguments, so Gson deserializes the
     * nested entity as an ApplicationResponse. The method is protected so subclasses can change
     * the parsing.
     */
    protected ApplicationResponse extractApplicationResponse(final String jsonResponseBody) {
        final Response<Metadata, ApplicationResponse> responseEntity = new Gson().fromJson(jsonResponseBody,
                new TypeToken<Response<Metadata, ApplicationResponse>>() {
                }.getType());
        return responseEntity.getEntity();
    }

    private String getWarningsFromApplicationResponse(final ApplicationResponse applicationResponse) {
        final String warnings = applicationResponse.getWarnings();
        // A null warnings value becomes an empty string.
        return warnings != null ? warnings : "";
    }

    /**
     * The caller's code is kept both when the body is parsed and when reading it fails. The
     * operation name passed on for error logging is always "set application property".
     */
    private ComponentAttributesResult processErrorResponse(final int code, final int status,
            final HttpResponse response) {
        try {
            final String jsonResponseBody = extractJsonResponseBody(response);
            return processJsonError(code, jsonResponseBody, "set application property");
        } catch (JsonResponseProcessingException e) {
            return new ComponentAttributesResult(code, e.getMessage(), e.getCauseErrorStackTrace());
        }
    }

    private ComponentAttributesResult processJsonError(final int code, final String jsonString,
            final String operationName) {
        try {
            final ExceptionEntity exceptionEntity = getResponseFromJson(jsonString, ExceptionEntity.class);
            LOGGER.error(getFormatedError(exceptionEntity, operationName));
            // A null or empty description is replaced by a preset explanation; for example,
            // {"description":""} yields that explanation with the caller's code.
            final String message = null != exceptionEntity.getDescription()
                    && !exceptionEntity.getDescription().isEmpty() ? exceptionEntity.getDescription()
                            : "Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.";
            return new ComponentAttributesResult(code, message, null);
        } catch (JsonParseException e) {
            return new ComponentAttributesResult(code, "Unable to parse json response from server.", null);
        }
    }
}

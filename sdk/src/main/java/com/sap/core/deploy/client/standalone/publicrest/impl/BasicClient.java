package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.Gson;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionEntity;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.JsonResponseProcessingException;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class BasicClient {

    private static final Logger LOGGER = Logger.getLogger(BasicClient.class);

    public static final String CSRF_TOKEN_HEADER_NAME = "X-CSRF-Token";

    public static final String CSRF_TOKEN_HEADER_FETCH_VALUE = "Fetch";

    public static final String USER_AGENT_HEADER_NAME = "X-User-Agent";

    public static final String USER_AGENT_HEADER_VALUE = "Deploy Client";

    public static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";

    public static final String CONTENT_TYPE_HEADER_VALUE = "application/json";

    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    public static final String VERSION_HEADER_NAME = "X-Client-Version";

    public static final String ACCOUNT_HEADER_NAME = "account";

    /**
     * Null until the first getCsrfToken call; after that, every request made through this instance
     * reuses it.
     */
    private String csrfToken;

    protected String host;

    protected String agentName;

    protected String agentVersion;

    protected String account;

    public BasicClient(String host, String account, String agentName, String agentVersion) {
        // The host is stored already normalized, so subclasses can append paths to it directly.
        this.host = adoptHost(host);
        this.account = account;
        this.agentName = agentName;
        this.agentVersion = agentVersion;
    }

    /**
     * True only for a component name equal to "web", ignoring case; null gives false.
     */
    public boolean usePublicRest(String jpApplianceComponentName) throws Exception {
        return null != jpApplianceComponentName && jpApplianceComponentName.equalsIgnoreCase("web");
    }

    /**
     * The token is fetched only on the first call; later calls return the cached value and ignore
     * the client and host passed in.
     */
    public String getCsrfToken(HttpClient httpClient, String host) throws ClientProtocolException, IOException {
        if (null == csrfToken) {
            csrfToken = initCsrfToken(httpClient, host);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("csrfToken initialized");
            }
        }
        return csrfToken;
    }

    public String getHost() {
        return this.host;
    }

    /**
     * The body is read before the content type is checked, so an empty body is reported as missing
     * even when the response is not JSON. Any IOException while reading is wrapped together with
     * its message.
     */
    protected String extractJsonResponseBody(HttpResponse response)
            throws JsonResponseProcessingException {

        Header responseContentType = response.getFirstHeader("Content-type");

        String responseBody;
        try {
            responseBody = extractResponseBody(response);
        } catch (IOException e) {
            throw new JsonResponseProcessingException(e.getMessage(), e);
        }
        if (responseBody == null || responseBody.trim().equals("")) {
            throw new JsonResponseProcessingException("There is no message in the response returned from server", null);
        }

        if (!contentIsJson(responseContentType)) {
            LOGGER.error("Not recognized response: " + responseBody + "\nResponse body is: \n" + responseBody);
            throw new JsonResponseProcessingException(
                    "Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.", null);
        } else {
            return responseBody;
        }
    }

    /**
     * This is a prefix match, so "application/json; charset=UTF-8" counts as JSON; a missing
     * header counts as not JSON.
     */
    protected boolean contentIsJson(Header responseContentType) {
        return responseContentType != null && responseContentType.getValue().startsWith("application/json");
    }

    /**
     * Returns null when the response has no entity. The entity is consumed in finally, so the
     * connection is freed even if reading fails.
     */
    protected String extractResponseBody(HttpResponse response) throws IOException {

        String jsonResponse = null;
        HttpEntity entity = response.getEntity();
        try {
            if (entity != null) {
                jsonResponse = EntityUtils.toString(entity);
            }
        } finally {
            NetworkUtils.consumeEntity(entity);
        }
        return jsonResponse;
    }

    /**
     * Produces three lines, each ending in the platform line separator: a heading that names the
     * operation, then the entity's code, then its description.
     */
    protected String getFormatedError(ExceptionEntity exceptionEntity, String operationName) {
        String lineSeparator;
        lineSeparator = System.getProperty("line.separator");

        StringBuilder sb = new StringBuilder();
        sb.append("Error Occurred while execution of " + operationName + ". Details:" + lineSeparator);
        sb.append("\tCode: " + exceptionEntity.getCode() + lineSeparator);
        sb.append("\tDescription: " + exceptionEntity.getDescription() + lineSeparator);

        return sb.toString();
    }

    /**
     * Formats the message only when debug is enabled, so callers can pass raw arguments without
     * paying for String.format otherwise.
     */
    protected void logDebug(Logger logger, String messagePattern, Object... messageAttributes) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(messagePattern, messageAttributes));
        }
    }

    /**
     * Same guard as logDebug, for the info level.
     */
    protected void logInfo(Logger logger, String messagePattern, Object... messageAttributes) {
        if (logger.isInfoEnabled()) {
            logger.info(String.format(messagePattern, messageAttributes));
        }
    }

    /**
     * Sends a GET to the host plus /lifecycle/v1/csrf, with the Fetch marker and the account
     * header. The token comes back in the X-CSRF-Token response header.
     */
    protected String initCsrfToken(HttpClient httpClient, String host)
            throws ClientProtocolException, IOException {
        LOGGER.info("NOTE: csrfToken init >> " + new Date());

        HttpResponse response = null;
        try {
            HttpGet httpGetFetch = new HttpGet(host + "/lifecycle/v1/csrf");
            httpGetFetch.addHeader(CSRF_TOKEN_HEADER_NAME, CSRF_TOKEN_HEADER_FETCH_VALUE);
            httpGetFetch.addHeader("account", this.account);
            response = httpClient.execute(httpGetFetch);
            return getCsrfTokenHeader(response, host);
        } finally {
            // Consuming the entity releases the connection whether the status check returns a
            // token or throws.
            if (response != null)
                EntityUtils.consume(response.getEntity());
        }
    }

    /**
     * A Type rather than a Class lets callers ask for generic types such as a list of entities;
     * the result is cast to whatever T the caller expects.
     */
    protected <T> T getResponseFromJson(String json, Type responseType) {
        return new Gson().fromJson(json, responseType);
    }

    private String adoptHost(String hostUrl) {
        if (null != hostUrl) {
            hostUrl = hostUrl.replace("https://api.", "");
            hostUrl = hostUrl.replace("https://deployment.", "");
            hostUrl = hostUrl.replace("https://", "");
            hostUrl = "https://api." + hostUrl;
            return hostUrl;
        } else
            return hostUrl;
    }

    /**
     * Only status 200 yields a token. Statuses 401, 403, 404 and 503 each get a specific message,
     * and any other status is logged and fails with a generic one.
     */
    private String getCsrfTokenHeader(HttpResponse response, String host) {
        switch (response.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
                return retrieveCsrfTokenFromResponse(response);
            case HttpStatus.SC_UNAUTHORIZED:
                throw new RuntimeException(ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
            case HttpStatus.SC_FORBIDDEN:
                throw new RuntimeException(String
                        .format("Access to %s is not allowed from your network. Contact SAP Cloud Platform for help", host));
            case HttpStatus.SC_NOT_FOUND:
                throw new RuntimeException(
                        "Unknown SAP Cloud Platform host was provided. Check whether the host is correctly spelled.");
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                throw new RuntimeException(
                        "The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.");
            default:
                LOGGER.error("getCsrfToken status code: " + response.getStatusLine().getStatusCode() + " "
                        + response.getStatusLine().getReasonPhrase());
                throw new RuntimeException(
                        "Csrf token could not be initialized with first fetch request\nThe Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. Try again at a later time");
        }
    }

    /**
     * A 200 reply that lacks the token header is still treated as a failure.
     */
    private String retrieveCsrfTokenFromResponse(HttpResponse response) {
        if (response.containsHeader(BasicClient.CSRF_TOKEN_HEADER_NAME)) {
            return response.getFirstHeader(BasicClient.CSRF_TOKEN_HEADER_NAME).getValue();
        } else {
            LOGGER.error("Csrf token could not be initialized with first fetch request");
            throw new RuntimeException("Csrf token could not be initialized with first fetch request");
        }
    }

    /**
     * Substitutes a generic internal-error text when the server supplied no message.
     */
    protected String adoptResultMessage(String errorMessage) {
        return errorMessage != null ? errorMessage
                : "Internal server error occurred. There is no message in the response returned from server.";
    }

}

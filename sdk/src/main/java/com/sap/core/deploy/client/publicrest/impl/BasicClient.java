package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.Gson;
import com.sap.core.deploy.client.publicrest.exceptions.JsonResponseProcessingException;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;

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

	/**
	 * Header name under which initCsrfToken sends the account with the token fetch.
	 */
	public static final String ACCOUNT_HEADER_NAME = "account";

	/**
	 * Cached per instance after the first successful fetch; it is never cleared, so every later
	 * call reuses the same token.
	 */
	private String csrfToken;
	protected String host;
	protected String agentName;
	protected String agentVersion;
	protected String account;

	public BasicClient(String host, String account, String agentName, String agentVersion) {
		this.host = adoptHost(host);
		this.account = account;
		this.agentName = agentName;
		this.agentVersion = agentVersion;
	}

	/**
	 * True only for a non-null name equal to "web" ignoring case, e.g. "WEB"; null and any other
	 * value give false.
	 */
	public boolean usePublicRest(String jpApplianceComponentName) throws Exception {
		if (jpApplianceComponentName != null) {
			if (jpApplianceComponentName.equalsIgnoreCase("web")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The host argument is used only on the first call; once a token is cached, later calls return
	 * it without a request, whatever host they pass.
	 */
	public String getCsrfToken(HttpClient httpClient, String host) throws ClientProtocolException, IOException {
		if (csrfToken == null) {
			csrfToken = initCsrfToken(httpClient, host);
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("csrfToken = [" + csrfToken + "]");
			}
		}
		return csrfToken;
	}

	public String getHost() {
		return host;
	}

	/**
	 * The body is read and the entity released before any check, so the response cannot be read
	 * again afterwards whichever way this method exits.
	 */
	protected String extractJsonResponseBody(HttpResponse response) throws JsonResponseProcessingException {
		Header responseContentType = response.getFirstHeader("Content-type");
		String responseBody;
		try {
			responseBody = extractResponseBody(response);
		} catch (IOException e) {
			throw new JsonResponseProcessingException(e.getMessage(), e);
		}

		// A null body (no entity) and a body of only whitespace both count as empty.
		if (null == responseBody || responseBody.trim().equals("")) {
			throw new JsonResponseProcessingException("There is no message in the response returned from server", null);
		}

		if (!contentIsJson(responseContentType)) {
			LOGGER.error("Not recognized response: " + responseBody + "\nResponse body is: \n" + responseBody);
			throw new JsonResponseProcessingException("Not recognized response.\n    The host name of the configured server is not a valid entry point to the SAP Cloud Platform, or, the request did not reach the server.",
					null);
		}

		return responseBody;
	}

	protected boolean contentIsJson(Header responseContentType) {
		// A prefix test, so "application/json;charset=UTF-8" also counts as JSON; a missing header
		// gives false.
		if (responseContentType != null && responseContentType.getValue().startsWith("application/json")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the response has no entity; the entity is always passed to
	 * NetworkUtils.consumeEntity, even when reading fails.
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
	 * Produces a header line plus indented Code and Description lines, each ended with the
	 * platform line separator.
	 */
	protected String getFormatedError(ExceptionEntity exceptionEntity, String operationName) {
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("Error Occurred while execution of " + operationName + ". Details:" + lineSeparator);
		sb.append("\tCode: " + exceptionEntity.getCode() + lineSeparator);
		sb.append("\tDescription: " + exceptionEntity.getDescription() + lineSeparator);

		return sb.toString();
	}

	/**
	 * The message is formatted only when debug is enabled, so callers pay no formatting cost
	 * otherwise; logInfo follows the same pattern at info level.
	 */
	protected void logDebug(Logger logger, String messagePattern, Object... messageAttributes) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format(messagePattern, messageAttributes));
		}
	}

	protected void logInfo(Logger logger, String messagePattern, Object... messageAttributes) {
		if (logger.isInfoEnabled()) {
			logger.info(String.format(messagePattern, messageAttributes));
		}
	}

	protected String initCsrfToken(HttpClient httpClient, String host) throws ClientProtocolException, IOException {
		LOGGER.info("NOTE: csrfToken init >> " + new Date());
		HttpResponse response = null;
		String csrfTokenHeader;
		try {
			// The token is fetched with a GET to "/lifecycle/v1/csrf" on the given host, sending
			// the Fetch value and the account header.
			HttpGet httpGetFetch = new HttpGet(host + "/lifecycle/v1/csrf");
			httpGetFetch.addHeader(CSRF_TOKEN_HEADER_NAME, CSRF_TOKEN_HEADER_FETCH_VALUE);
			httpGetFetch.addHeader(ACCOUNT_HEADER_NAME, account);
			response = httpClient.execute(httpGetFetch);

			csrfTokenHeader = getCsrfTokenHeader(response, host);
		} finally {
			// The entity is consumed even when status handling throws, so the connection is
			// released for the next request.
			if (response != null) {
				EntityUtils.consume(response.getEntity());
			}
		}

		return csrfTokenHeader;
	}

	/**
	 * The caller picks T through responseType, e.g. a TypeToken's type for generic collections; a
	 * new Gson instance is created on each call.
	 */
	protected <T> T getResponseFromJson(String json, Type responseType) {
		return new Gson().<T>fromJson(json, responseType);
	}

	private String adoptHost(String hostUrl) {

		if (hostUrl != null) {
			hostUrl = hostUrl.replace("https://api.", "");
			hostUrl = hostUrl.replace("https://deployment.", "");
			hostUrl = hostUrl.replace("https://", "");
			return ("https://api." + hostUrl);
		}
		return hostUrl;
	}

	private String getCsrfTokenHeader(HttpResponse response, String host) {
		String csrfToken;
		// Only 200 yields a token; 401, 403, 404 and 503 each throw their own message, and any
		// other status is logged and reported as a general fetch failure.
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			csrfToken = retrieveCsrfTokenFromResponse(response);
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			throw new RuntimeException(ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
		case HttpStatus.SC_FORBIDDEN:
			throw new RuntimeException(String.format("Access to %s is not allowed from your network. Contact SAP Cloud Platform for help", host));
		case HttpStatus.SC_NOT_FOUND:
			throw new RuntimeException("Unknown SAP Cloud Platform host was provided. Check whether the host is correctly spelled.");
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			throw new RuntimeException("The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.");
		default:
			LOGGER.error("getCsrfToken status code: " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
			throw new RuntimeException("Csrf token could not be initialized with first fetch request"
					+ "\nThe Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. Try again at a later time");
		}

		return csrfToken;
	}

	private String retrieveCsrfTokenFromResponse(HttpResponse response) {
		// A 200 response without the X-CSRF-Token header is treated as a failed fetch.
		if (response.containsHeader(CSRF_TOKEN_HEADER_NAME)) {
			return response.getFirstHeader(CSRF_TOKEN_HEADER_NAME).getValue();
		} else {
			LOGGER.error("Csrf token could not be initialized with first fetch request");
			throw new RuntimeException("Csrf token could not be initialized with first fetch request");
		}
	}

	/**
	 * Replaces a null server message with a generic internal-error text so the result always has a
	 * message.
	 */
	protected String adoptResultMessage(String errorMessage) {
		return (errorMessage != null) ? errorMessage : "Internal server error occurred. There is no message in the response returned from server.";
	}
}

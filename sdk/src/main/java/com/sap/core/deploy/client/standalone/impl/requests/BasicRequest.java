/*
 * Base for requests to the lifecycle REST API, holding the account, application, host, shared
 * HttpClient, CSRF token and agent details that subclasses use. executeRequest takes the method
 * name, URL, entity and headers from the hooks, lets RequestPreparationFactory assemble the
 * request and sends it through NetworkUtils. processExceptionalCase turns an error response into a
 * DeployPublicRestException.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ExceptionResponse;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.RequestPreparationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public abstract class BasicRequest {

	private static final Logger LOGGER = Logger.getLogger(BasicRequest.class);
	private static final String VERSION_PROPERTY_KEY = "version";
	private static final String VERSION_PROPERTIES_FILE_NAME = "version.properties";

	protected String csrfToken;
	protected String accountName;
	protected String applicationName;
	protected String host;
	protected HttpClient httpClient;
	protected String agentName;
	protected String agentVersion;

	/**
	 * Cached client version, null until the first getVersion call and then reused for every later
	 * header built on this instance.
	 */
	protected String version = null;

	protected BasicRequest(final String accountName, final String applicationName, final String host,
			final HttpClient httpClient, final String csrfToken, final String agentName, final String agentVersion) {
		this.accountName = accountName;
		this.applicationName = applicationName;
		this.host = host;
		this.httpClient = httpClient;
		this.csrfToken = csrfToken;
		this.agentName = agentName;
		this.agentVersion = agentVersion;
	}

	/**
	 * The hooks run left to right, and getRequestEntity or getHeaders can throw before anything is
	 * sent.
	 */
	public HttpResponse executeRequest() throws IOException {
		final HttpRequestBase request = getRequestPreparationFactory().prepareRequest(getRequestMethodName(),
				getRequestUrl(), getRequestEntity(), getHeaders());
		return getNetworkUtils().executeRequestAndFollowRedirectNonStatic(httpClient, request,
				2, 2);
	}

	protected abstract String getRequestMethodName();

	protected abstract String getRequestUrl();

	protected abstract AbstractHttpEntity getRequestEntity() throws IOException;

	protected abstract int getSuccessfullResponseCode();

	/**
	 * These are instance methods, so a subclass or test can override them to substitute other
	 * instances.
	 */
	public NetworkUtils getNetworkUtils() {
		return NetworkUtils.getInstance();
	}

	public RequestPreparationFactory getRequestPreparationFactory() {
		return RequestPreparationFactory.getInstance();
	}

	/**
	 * A null agentName becomes "Deploy Client". A null agentVersion falls back to the packaged
	 * version, so a missing version file makes this method throw IllegalStateException.
	 */
	protected Header[] getHeaders() throws IOException {
		final Header[] headers = new Header[4];
		headers[0] = new BasicHeader("Content-Type", "application/json");
		headers[1] = new BasicHeader("X-CSRF-Token", csrfToken);
		headers[2] = new BasicHeader("X-User-Agent",
				(null == agentName) ? "Deploy Client" : agentName);
		headers[3] = new BasicHeader("X-Client-Version",
				(null == agentVersion)
						? getVersion("/" + VERSION_PROPERTIES_FILE_NAME, VERSION_PROPERTY_KEY)
						: agentVersion);
		return headers;
	}

	/**
	 * Only the first call reads the file, and later calls return the cached value whatever file
	 * name or key is passed.
	 */
	public String getVersion(final String propertyFileName, final String versionKey) throws IOException {
		if (null == version) {
			version = retrieveDeployClientVersion(propertyFileName, versionKey);
		}
		return version;
	}

	private String retrieveDeployClientVersion(final String propertyFileName, final String versionKey)
			throws IOException {
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(propertyFileName);
			if (null != in) {
				final Properties properties = new Properties();
				properties.load(in);
				in.close();
				final String version = properties.getProperty(versionKey);
				if (version != null) {
					return version;
				}
			}
		} catch (final IOException e) {
			LOGGER.error("Error while reading deploy client version: " + e.getMessage(), e);
		} finally {
			if (null != in) {
				in.close();
			}
		}
		// Reached when the resource is absent, when the key is missing, or when loading failed
		// with a logged IOException.
		throw new IllegalStateException("Unable to retrieve deploy client version");
	}

	/**
	 * Never returns normally. The thrown exception carries the parsed description, null when the
	 * body parses to nothing, or a fixed text when the body is not valid JSON.
	 */
	protected void processExceptionalCase(final HttpResponse response) throws IOException {
		final String responseString = EntityUtils.toString(response.getEntity());
		LOGGER.error("Exception occured: " + responseString);
		String message = null;
		try {
			final ExceptionResponse responseEntity = (new Gson()).fromJson(responseString, ExceptionResponse.class);
			message = (responseEntity != null) ? responseEntity.getDescription() : null;
		} catch (final JsonParseException e) {
			message = "Unexpected response from server. Error parsing response body.";
			LOGGER.error(
					"Unexpected response from server. Error parsing response body. Extracted response body is: "
							+ responseString,
					e);
		}
		throw new DeployPublicRestException(response, message);
	}
}

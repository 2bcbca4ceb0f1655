package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.RequestPreparationFactory;
import com.sap.core.deploy.commons.rest.entity.response.ExceptionEntity;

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

/**
 * Basic request common for any request types.
 *
 */
public abstract class BasicRequest {

	/**
	 * Shared by all subclasses, so log output from every request type appears under BasicRequest.
	 */
	private final static Logger LOGGER = Logger.getLogger(BasicRequest.class);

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
     * Per-instance cache for getVersion, filled on first use. Stays null while agentVersion is
     * supplied, because then getVersion is never called.
     */
    protected String version = null;

    /**
     * Creates new object based on inputs.
     *
     * @param accountName
     *              Name of account in cloud
     * @param applicationName
     *              Name of application in cloud
     * @param host
     *              Host of cloud to perform request
     * @param httpClient
     *              HttpClient used to execute the request
     * @param csrfToken
     *              CSRF token - acquiring manually has to be done before this
     * @param agentName
     *              custom user agent name to send to server, might be null
     * @param agentVersion
     *              custom agent version to send to server, might be null
     */
    protected BasicRequest(String accountName, String applicationName, String host, HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        this.accountName = accountName;
        this.applicationName = applicationName;
        this.host = host;
        this.httpClient = httpClient;
        this.csrfToken = csrfToken;
        this. agentName = agentName;
        this.agentVersion = agentVersion;
    }

	/**
	 * Call public rest.
	 *
	 * @return the http response
	 */
	public HttpResponse executeRequest() throws IOException {
		// The method name, URL, entity and headers are all produced on each call. An IOException
		// from building the entity or the headers propagates before any network traffic.
		HttpRequestBase request = getRequestPreparationFactory().prepareRequest(getRequestMethodName(), getRequestUrl(),
				getRequestEntity(), getHeaders());

		// Returned as received. This method does not compare the status with
		// getSuccessfullResponseCode.
		return getNetworkUtils().executeRequestAndFollowRedirectNonStatic(httpClient, request,
				2, 2);
	}

    /**
     * Overriding this in a subclass changes the network helper that executeRequest uses.
     */
    public NetworkUtils getNetworkUtils() {
        return NetworkUtils.getInstance();
    }

    /**
     * Overriding this in a subclass changes how executeRequest builds the HttpRequestBase.
     */
    public RequestPreparationFactory getRequestPreparationFactory() {
        return RequestPreparationFactory.getInstance();
    }

    protected Header[] getHeaders() throws IOException {
        Header[] headers = new Header[4];
        // JSON Content-Type is sent on every request, including DELETE and GET requests that carry
        // no entity.
        headers[0] = new BasicHeader("Content-Type", "application/json");
        headers[1] = new BasicHeader("X-CSRF-Token", csrfToken);
        // A null agentName falls back to the fixed name "Deploy Client".
        headers[2] = new BasicHeader("X-User-Agent", agentName == null ? "Deploy Client" : agentName);
        // The leading "/" makes getResourceAsStream look from the classpath root rather than from
        // this class's package. A missing file or key raises IllegalStateException.
        headers[3] = new BasicHeader("X-Client-Version", agentVersion == null ? getVersion("/" + VERSION_PROPERTIES_FILE_NAME, VERSION_PROPERTY_KEY) : agentVersion);

        return headers;
    }

	public String getVersion(String propertyFileName, String versionKey) throws IOException {
		// Once set, the cached value is returned whatever arguments later calls pass.
		if (version == null) {
			version = retrieveDeployClientVersion(propertyFileName, versionKey);
		}
		return version;
	}

	/**
	 * Returns the value of versionKey or throws IllegalStateException, so it never returns null.
	 * This covers a missing resource, a missing key and a read error.
	 */
	private String retrieveDeployClientVersion(String propertyFileName, String versionKey) throws IOException {
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(propertyFileName);
			if (in != null) {
				Properties properties = new Properties();
				properties.load(in);
				in.close();
				String version = properties.getProperty(versionKey);
				if (version != null) {
					return version;
				}
			}
		} catch (IOException e) {
			// The read error is only logged here; control then reaches the IllegalStateException
			// below.
			LOGGER.error("Error while reading deploy client version: " + e.getMessage(), e);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		throw new IllegalStateException("Unable to retrieve deploy client version");
	}


    /**
     * Process exceptional case in which public rest returns result different than response code
     * in {@link #getSuccessfullResponseCode()}. Actual encoded exception is extracted and thrown as
     * {@link DeployPublicRestException}.
     *
     * @param httpResponse
     *                 Http response from public Rest to extract exception from
     *
     * @throws {@link DeployPublicRestException}
     *                 Always thrown, carrying the extracted error description
     * @throws IOException
     *                 Exception for reading data from response
     */
    protected void processExceptionalCase(HttpResponse httpResponse) throws IOException  {       
    	
    	// This consumes the response body, so the entity cannot be read a second time afterwards.
    	String responseString = EntityUtils.toString(httpResponse.getEntity());
		LOGGER.error("Exception occured: "+ responseString);
		
		String message = null;
		try {
			Gson gson = new Gson();
			ExceptionEntity exceptionResponse = gson.fromJson(responseString, ExceptionEntity.class);

			// The message stays null for an empty body, a JSON null, or JSON without a
			// description.
			message = ((exceptionResponse != null) ? exceptionResponse.getDescription() : null);
		} catch (JsonParseException jpe) {
			message = "Unexpected response from server. Error parsing response body.";
			LOGGER.error("Unexpected response from server. Error parsing response body. Extracted response body is: " + responseString, jpe);
		}

		// Thrown on every path, including after a parse failure, with the full HttpResponse
		// attached.
		throw new DeployPublicRestException(httpResponse, message);
    }

    /**
     * @return name of HTTP method - see {@link HttpRequestBase#getMethod()}
     */
    protected abstract String getRequestMethodName();

    /**
     *
     * @return full request URL, starting with the host
     */
    protected abstract String getRequestUrl();

    /**
     * @return Actual data for request sending - depending on each specific case
     * @throws IOException
     *              Signalizing that reading some data from file may fail
     */
    protected abstract AbstractHttpEntity getRequestEntity() throws IOException;

    /**
     * @return Response code which when returned from Public Rest means that request was
     *         executed successfully.
     */
    protected abstract int getSuccessfullResponseCode();


}

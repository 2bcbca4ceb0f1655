package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.commons.rest.entity.response.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Creates or updates the application in a lifecycle management system.
 * 
 */
public abstract class MakeApplication extends RestRequest<ApplicationResponse> {

	/**
	 * Serialized into the request body, together with applicationName, on every getRequestEntity
	 * call.
	 */
	protected Descriptor descriptor;

	/**
	 * Creates new MakeApplication object based on inputs.
	 * 
	 * @param accountName
	 *            name of account in the lifecycle management system
	 * @param applicationName
	 *            name of application in the lifecycle management system
	 * @param descriptor
	 *            application descriptor
	 * @param host
	 *            host url of lifecycle management system to perform request
	 * @param httpClient
	 *            HttpClient used to execute the request
	 * @param csrfToken
	 *            CSRF token - acquiring manually has to be done before this
	 * @param agentName
	 *            custom user agent name to send to server, might be null
	 * @param agentVersion
	 *            version of the component that is using DeployClient, might be null
	 */
	public MakeApplication(String accountName, String applicationName, Descriptor descriptor, String host,
			HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.descriptor = descriptor;
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// Create and update share this body. Subclasses differ only in their URL, HTTP method and
		// expected status code.
		ApplicationRequest applicationRequest = RequestUtil.getInstance().getApplicationRequest(applicationName,
				descriptor);
		String requestBodyAsString = new Gson().toJson(applicationRequest);
		// The JSON Content-Type header comes from BasicRequest.getHeaders.
		return new StringEntity(requestBodyAsString, "UTF-8");
	}

	@Override
	protected ApplicationResponse getResponseEntity(HttpResponse httpResponse) throws IOException {
		String responseString = EntityUtils.toString(httpResponse.getEntity());

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic envelope type, so that Gson can build
		// the nested ApplicationResponse.
		Type type = new TypeToken<Response<Metadata, ApplicationResponse>>() {
		}.getType();
		Response<Metadata, ApplicationResponse> response = gson.fromJson(responseString, type);

		// Callers receive only the entity; the envelope's Metadata is dropped.
		return response.getEntity();
	}
}

/*
 * Shared base for creating and updating an application. It serializes an ApplicationRequest built
 * from the application name and descriptor as the JSON body, and it unwraps the
 * ApplicationResponse from the server's response envelope. Subclasses supply only the HTTP method,
 * URL and success code, so one payload and one parsing path serve both create and update.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public abstract class MakeApplication extends RestRequest<ApplicationResponse> {

	protected Descriptor descriptor;

	public MakeApplication(final String accountName, final String applicationName, final Descriptor descriptor,
			final String host, final HttpClient httpClient, final String csrfToken, final String agentName,
			final String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.descriptor = descriptor;
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		// RequestUtil turns the descriptor into the request model, and the body is rebuilt on each
		// call from the current descriptor field.
		final ApplicationRequest applicationRequest = RequestUtil.getInstance().getApplicationRequest(applicationName,
				descriptor);
		final String requestBodyAsString = (new Gson()).toJson(applicationRequest);
		return new StringEntity(requestBodyAsString);
	}

	@Override
	protected ApplicationResponse getResponseEntity(final HttpResponse response) throws IOException {
		final String responseString = EntityUtils.toString(response.getEntity());
		// As in ListBinaries, a TypeToken keeps the generic arguments so Gson can fill the typed
		// entity, and the metadata is dropped.
		final Response<Metadata, ApplicationResponse> responseEntity = (new Gson()).fromJson(responseString,
				new TypeToken<Response<Metadata, ApplicationResponse>>() {
				}.getType());
		return responseEntity.getEntity();
	}
}

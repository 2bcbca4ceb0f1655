/*
 * Sends a PUT to an application's "/binaries" path. The body is a BinariesRequest built from the
 * file list that RequestUtil derives from the descriptor, plus an optional hot-update strategy,
 * serialized as UTF-8 JSON. The reply is parsed from a Response wrapper that pairs Metadata with a
 * BinariesResponse, and only the inner BinariesResponse is returned.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.commons.hotupdate.Strategy;
import com.sap.core.deploy.commons.rest.entity.request.BinariesRequest;
import com.sap.core.deploy.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.commons.rest.entity.response.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class UpdateBinaries extends RestRequest<BinariesResponse> {
	/**
	 * Source of both the file list and the optional "hot-update" setting. It is read only when the
	 * entity is built.
	 */
	private Descriptor descriptor;
	
	public UpdateBinaries(String accountName, String applicationName,
			Descriptor descriptor, String host, HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.descriptor = descriptor;
	}

	@Override
	protected String getRequestMethodName() {
		return "PUT";
	}

	@Override
	protected String getRequestUrl() {
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).append("/binaries").toString();
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		BinariesRequest binariesRequest = new BinariesRequest(RequestUtil.getInstance().getFileRequest(descriptor));
		// The strategy is set only when the descriptor has a "hot-update" value. Otherwise the
		// request carries no strategy field from this code, and Strategy.fromIndex is never
		// called.
		if (descriptor.get("hot-update") != null) {
			Strategy strategy = Strategy.fromIndex(descriptor.get("hot-update"));
			binariesRequest.setHotUpdateStrategy(strategy.getOptionName());
		}
		String requestBodyAsString = new Gson().toJson(binariesRequest);
		// The charset is given explicitly, so non-ASCII file names survive the JSON encoding.
		return new StringEntity(requestBodyAsString, "UTF-8");
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

	@Override
	protected BinariesResponse getResponseEntity(final HttpResponse response) throws IOException {
		// The anonymous TypeToken subclass records the full generic type, because Gson cannot see
		// type arguments through erasure. The serial warning is suppressed because the anonymous
		// class inherits Serializable concerns.
		@SuppressWarnings("serial")
		Type binariesResponseType = new TypeToken<Response<Metadata, BinariesResponse>>(){ }.getType();
        // Reading the body as a String consumes the response entity, so it can be parsed only
        // once.
        String responseString = EntityUtils.toString(response.getEntity());
        Response<Metadata, BinariesResponse> responseEntity = new Gson().fromJson(responseString, binariesResponseType);
		// The metadata part of the wrapper is dropped here; only the entity is handed back.
		return responseEntity.getEntity();
	}

}

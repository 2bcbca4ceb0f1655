/*
 * Sends the list of application files described by a descriptor as one JSON PUT to the
 * application's binaries resource, then reads back the server's answer. getRequestEntity turns the
 * descriptor into a BinariesRequest through RequestUtil, adds a hot-update strategy when the
 * descriptor asks for one, and serializes the result. getResponseEntity unwraps the JSON reply
 * into a BinariesResponse, and only status 200 OK counts as success.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.commons.hotupdate.Strategy;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.BinariesRequest;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Metadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class UpdateBinaries extends RestRequest<BinariesResponse>
{
	private Descriptor descriptor;
	public UpdateBinaries(String accountName, String applicationName, Descriptor descriptor, String host, HttpClient httpClient, String csrfToken,String agentName,String agentVersion) 
	{
		super(accountName, applicationName, host, httpClient,csrfToken,agentName,agentVersion);
		this.descriptor = descriptor;
	}

	@Override
	protected String getRequestMethodName() 
	{
		return "PUT";
	}

	@Override
	protected String getRequestUrl() 
	{
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName + "/binaries";
	}

	@Override
	protected AbstractHttpEntity getRequestEntity() throws IOException {
		BinariesRequest binariesRequest = new BinariesRequest(RequestUtil.getInstance().getFileRequest(descriptor));

		// The strategy is looked up only when the descriptor holds a hot-update value; without it,
		// this method sets no strategy on the request.
		if (descriptor.get("hot-update") != null)
		{
			Strategy strategy = Strategy.fromIndex(descriptor.get("hot-update"));
			binariesRequest.setHotUpdateStrategy(strategy.getOptionName());
		}

		String requestBodyAsString = new Gson().toJson(binariesRequest);
		return new StringEntity(requestBodyAsString, "UTF-8");
	}

	@Override
	protected BinariesResponse getResponseEntity(HttpResponse response) throws IOException 
	{
		String responseString = EntityUtils.toString(response.getEntity());
		// The anonymous TypeToken subclass keeps the generic arguments that erasure would drop, so
		// Gson can build both the Metadata and BinariesResponse parts. Only the inner entity is
		// returned and the metadata is discarded.
		Response<Metadata, BinariesResponse> responseEntity = new Gson().fromJson(responseString, new TypeToken<Response<Metadata, BinariesResponse>>() {}.getType());
		return responseEntity.getEntity();
	}

	@Override
	protected int getSuccessfullResponseCode() 
	{
		return HttpStatus.SC_OK;
	}
}

/*
 * Reads an application's state from the server and turns it into a StatusResult, leaving the
 * concrete request to subclasses. readState checks the host and application name, asks the
 * subclass factory for the request, executes it, logs the HTTP status, and hands the response to
 * the inherited buildResult. getResponse and getStatus give subclasses the parsing steps: the JSON
 * body becomes a typed response entity, and its state string becomes a Status constant.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.impl.requests.ReadApplicationState;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.commons.rest.entity.response.StatusResponseMetadata;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Base class pertaining for retrieval of application state from server.
 *  
 */
public abstract class ReadApplicationStateClient extends ReadStateClient {

	protected static Logger LOGGER = Logger.getLogger(ReadApplicationStateClient.class);

	public ReadApplicationStateClient(String accountName, String appName, String host, String clientName,
			String clientVersion) {
		super(accountName,appName,host,clientName,clientVersion);
	}

	/**
	 * Retrieve application state from server.
	 * 
	 * @param httpClient
	 *            - HttpClient.
	 * @return the result of the state retrieval operation from 
	 *          server - state object plus accompanying message.
	 */
	@Override
	public StatusResult readState(HttpClient httpClient) throws Exception {

		// Only null and exactly empty values are rejected here; a host or name made only of spaces
		// passes the check.
		if (null == this.host || "".equals(this.host)) {
			return new StatusResult(1, "No host specified");
		}
		if (null == this.application || "".equals(this.application)) {
			return new StatusResult(1, "Please specify application name.");
		}
		
		ReadApplicationState readApplicationState = createReadApplicationState(httpClient);

		// Both debug lines are written after the request has run, so the status code is already
		// known when they log.
		HttpResponse httpResposnse = readApplicationState.executeRequest();

		logDebug(LOGGER, "Requesting state of application [%s] and  host [%s].", this.application, this.host);
		logDebug(LOGGER, "Response status %s received when requesting state of application %s and host %s.",
				httpResposnse.getStatusLine().getStatusCode(), this.application, this.host);

		return buildResult(httpResposnse,null, "read application state");
		
	}

	/**
	 * Subclasses decide which request is sent; readState calls this once per invocation.
	 */
	protected abstract ReadApplicationState createReadApplicationState(HttpClient httpClient);
	
	protected ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> getResponse(String jsonString) {
		Type responseType = new TypeToken<ResponseEntity<StatusResponseMetadata, ApplicationStateEntity>>() {}.getType();
		return getResponseFromJson(jsonString,
				responseType);
	}

	protected Status getStatus(ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> response, String jsonString) {
		String statusStr = response.getEntity().getApplicationState();
		logDebug(LOGGER, "Received %s status of appliance %s and host %s.", statusStr, this.application, this.host);
		try {
			// valueOf needs the exact constant name, case included: "UNKNOWN" gives
			// Status.UNKNOWN, while "unknown" is rethrown below with the raw JSON for context. A
			// null state string makes valueOf throw NullPointerException, which this catch does
			// not cover.
			return Status.valueOf(statusStr);
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException(String.format("Received status response [%s] for [%s/%s] does not contain valid status", jsonString, this.account, this.application), e);
		}
	}

}

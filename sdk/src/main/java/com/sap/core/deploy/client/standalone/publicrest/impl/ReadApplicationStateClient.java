/*
 * Reads the state of one application as a StatusResult and leaves the concrete request to
 * subclasses through createReadApplicationState. readState checks host and application, executes
 * the subclass request over the caller's HttpClient, and passes the response to the inherited
 * buildResult under the operation name "read application state". getResponse and getStatus are
 * helpers for subclasses: the first parses JSON into a ResponseEntity of StatusResponseMetadata
 * and ApplicationStateEntity, and the second turns the entity's state string into a Status.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.StatusResponseMetadata;
import com.sap.core.deploy.client.standalone.impl.requests.ReadApplicationState;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public abstract class ReadApplicationStateClient extends ReadStateClient {

	protected static Logger LOGGER = Logger.getLogger(ReadApplicationStateClient.class);
	
	public ReadApplicationStateClient(String account, String application, String host, String agentName, String agentVersion) {
		super(account, application, host, agentName, agentVersion);
	}
	
	@Override
	public StatusResult readState(HttpClient httpClient) throws Exception {
		// Only null and the exact empty string are rejected, with code 1. No trimming is done, so
		// a whitespace-only value passes.
		if (host == null || "".equals(host)) {
			return new StatusResult(1, "No host specified");
		}
		
		if (application == null || "".equals(application)) {
			return new StatusResult(1, "Please specify application name.");
		}
		ReadApplicationState readApplicationState = createReadApplicationState(httpClient);
		HttpResponse httpResposnse = readApplicationState.executeRequest();
		logDebug(LOGGER, "Requesting state of application [%s] and  host [%s].", application, host);
		logDebug(LOGGER, "Response status %s received when requesting state of application %s and host %s.", httpResposnse.getStatusLine()
				.getStatusCode(), application, host);
		return buildResult(httpResposnse, null, "read application state");
	}

	/**
	 * Subclasses choose which request class reads the state.
	 */
	protected abstract ReadApplicationState createReadApplicationState(HttpClient httpClient);

	protected ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> getResponse(String jsonString) {
		Type responseType = new TypeToken<ResponseEntity<StatusResponseMetadata, ApplicationStateEntity>>() {
		}.getType();
		// The anonymous TypeToken subclass keeps both generic arguments, so the entity is read as
		// an ApplicationStateEntity.
		return getResponseFromJson(jsonString, responseType);
	}

	protected Status getStatus(ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> response, String jsonString) {
		String statusStr = response.getEntity().getApplicationState();
		logDebug(LOGGER, "Received %s status of appliance %s and host %s.", statusStr, application, host);
		// valueOf needs an exact constant name: "UNKNOWN" gives Status.UNKNOWN, while "unknown"
		// fails and is rethrown with the raw JSON, account and application in the message and the
		// original exception as cause.
		try {
			return Status.valueOf(statusStr);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(String.format("Received status response [%s] for [%s/%s] does not contain valid status",
					jsonString, account, application), e);
		}
	}

}

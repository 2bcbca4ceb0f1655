/*
 * Concrete application-state reader that sends a ReadBasicApplicationState request and turns a
 * success body into a StatusResult holding the parsed Status and the entity's warning message.
 * EnableDisableApplicationClient uses it to fill in a status left UNKNOWN after an update.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.StatusResponseMetadata;
import com.sap.core.deploy.client.standalone.impl.requests.ReadApplicationState;
import com.sap.core.deploy.client.standalone.impl.requests.ReadBasicApplicationState;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class ReadBasicApplicationStateClient extends
		ReadApplicationStateClient {

	protected static Logger LOGGER = Logger
			.getLogger(ReadBasicApplicationStateClient.class);

	public ReadBasicApplicationStateClient(String account,
			String application, String host, String agentName,
			String agentVersion) {
		super(account, application, host, agentName, agentVersion);
	}

	@Override
	protected ReadApplicationState createReadApplicationState(
			HttpClient httpClient) {
		return new ReadBasicApplicationState(account, application, host,
				httpClient, null, agentName, agentVersion);
	}

	@Override
	protected StatusResult processJsonResponse(int code, String jsonString) {
		Status status = null;
		// Any exception, including the IllegalArgumentException that getStatus throws for an
		// unrecognized state string, is logged and replaced by the preset parse message with the
		// given code, so parse failures do not propagate from here.
		try {
			ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> response = getResponse(jsonString);
			status = getStatus(response, jsonString);
			// The status and warning message are filled in, and the five remaining arguments are
			// null.
			return new StatusResult(
							code,
							status,
							response.getEntity().getWarningMessage(),
							null, null, null, null, null);
		} catch (Exception e) {
			LOGGER.error(
					"Exception while processing json response: " + jsonString, e);
		}
		return new StatusResult(
				code,
				"Unable to parse json response from server.");
	}
}

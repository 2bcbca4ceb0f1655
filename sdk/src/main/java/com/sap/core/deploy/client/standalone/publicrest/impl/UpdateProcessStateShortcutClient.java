/*
 * Changes the state of a process that is addressed by its id alone, without an application name.
 * It passes a null application to its parent, turns off the application-name check and sends an
 * UpdateProcessShortcut request. The process-id check, the response parsing and the result codes
 * all come unchanged from UpdateProcessStateClient.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetProcessState;
import com.sap.core.deploy.client.standalone.impl.requests.UpdateProcess;
import com.sap.core.deploy.client.standalone.impl.requests.UpdateProcessShortcut;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class UpdateProcessStateShortcutClient extends UpdateProcessStateClient {

	public UpdateProcessStateShortcutClient(String account, String processId, String host,
			TargetProcessState targetProcessState, String agentName, String agentVersion) {
		// The application is null, so without the override below doUpdate would always stop at
		// "Please specify application name."
		super(account, null, processId, host, targetProcessState, agentName, agentVersion);
	}

	@Override
	protected boolean isApplicationNameInvalid() {
		return false;
	}

	@Override
	protected UpdateProcess createUpdateProcessInstance(HttpClient client) throws ClientProtocolException, IOException {
		// Receives the same CSRF token and agent data as the parent request, but no application
		// name.
		return new UpdateProcessShortcut(account, processId, host, client, targetProcessState,
				getCsrfToken(client, host), agentName, agentVersion);
	}
}

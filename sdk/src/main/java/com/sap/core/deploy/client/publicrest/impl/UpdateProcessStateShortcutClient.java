/*
 * Changes a process state by process ID alone: the application is passed as null, the name check
 * is turned off, and the request is built as an UpdateProcessShortcut. The process ID check and
 * all response handling are inherited unchanged.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.impl.requests.UpdateProcess;
import com.sap.core.deploy.client.impl.requests.UpdateProcessShortcut;
import com.sap.core.deploy.commons.rest.entity.request.TargetProcessState;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class UpdateProcessStateShortcutClient extends UpdateProcessStateClient {

	public UpdateProcessStateShortcutClient(String account, String processId, String host,
			TargetProcessState targetProcessState, String agentName, String agentVersion) {

		// application = null is used to specify shortcut call
		super(account, null, processId, host, targetProcessState, agentName, agentVersion);
	}

	@Override
	protected UpdateProcess createUpdateProcessInstance(HttpClient httpClient)
			throws ClientProtocolException, IOException {

		return new UpdateProcessShortcut(account, processId, host, httpClient, targetProcessState,
				getCsrfToken(httpClient, host), agentName, agentVersion);
	}

	@Override
	/**
	 * This operation takes processId as identifier. Hence application name can be null.
	 * 
	 * @return always false
	 */
	protected boolean isApplicationNameInvalid() {
		// Must stay false, because the application field is always null in this class and the
		// inherited check would reject every call.
		return false;
	}
}

package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.impl.requests.ReadProcessState;
import com.sap.core.deploy.client.standalone.impl.requests.ReadProcessStateShortcut;

import org.apache.http.client.HttpClient;

/**
 * A client to execute a read application process state request. With this
 * client the application is identified by the application process id
 * instead of the combination account and application
 * 
 */
public class ReadProcessStateShortcutClient extends ReadProcessStateClient {

	/**
	 * The application is always null. The process is identified by account and process id only.
	 */
	public ReadProcessStateShortcutClient(String account, String processId, String host, String agentName, String agentVersion) {
		super(account, null, processId, host, agentName, agentVersion);
	}
	
	/**
	 * Returns false since the application name is not mandatory for this operation
	 */
	@Override
	protected boolean isApplicationNameInvalid() {
		// application is always null in this client, so the inherited check would otherwise reject
		// every call.
		return false;
	}

	/**
	 * Creates the ReadProcessStateShortcut instance
	 */
	@Override
	protected ReadProcessState createReadProcessStateInstance(HttpClient httpClient) {
		// Builds the shortcut request from account and process id only, with no application name.
		return new ReadProcessStateShortcut(account, processId, host, httpClient, null, agentName, agentVersion);
	}

}

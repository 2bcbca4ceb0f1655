package com.sap.core.extensions.service.cmd.client.operation;

import com.sap.core.extensions.service.cmd.client.operation.impl.OperationServiceClientImpl;

import org.apache.http.client.HttpClient;

/**
 * A factory used to create clients for the Operation service.
 *
 */
public class OperationClientFactory {

	/**
	 * Returns a new client on every call. The given HttpClient is passed through, not created
	 * here.
	 */
	public OperationServiceClient getClient(HttpClient client, String landscapeHost) {
		return new OperationServiceClientImpl(client, landscapeHost);
	}

}

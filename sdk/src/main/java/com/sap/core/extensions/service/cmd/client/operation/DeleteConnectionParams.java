package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Parameters passed to the Operation service for the OAuth2UserTokenExchange delete connection operation.
 *
 */
public class DeleteConnectionParams extends SubscriptionParams {

	private final String connectionName;

	/**
	 * Unlike ConnectionParams, this is built from plain strings rather than from an existing
	 * SubscriptionParams instance.
	 */
	public DeleteConnectionParams(String application, String providerAccount, String connectionName) {
		super(application, providerAccount);
		this.connectionName = connectionName;
	}

	/**
	 * @return the name of the connection
	 */
	public String getConnectionName() {
		return connectionName;
	}

}

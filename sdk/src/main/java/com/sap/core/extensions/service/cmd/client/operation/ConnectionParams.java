package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Parameters passed to the Operation service for the OAuth2UserTokenExchange connection configuration operation.
 *
 */
public class ConnectionParams extends SubscriptionParams {

	private final String technicalUser;
	private final boolean overwrite;
	private String connectionName;

	/**
	 * Copies only the application and provider account out of the given parameters and does not
	 * keep that object. A null argument throws NullPointerException.
	 */
	public ConnectionParams(SubscriptionParams subscriptionParams, String technicalUser, boolean overwrite) {
		super(subscriptionParams.getApplication(), subscriptionParams.getProviderAccount());
		this.technicalUser = technicalUser;
		this.overwrite = overwrite;
	}

	/**
	 * As above, with the name of the connection, which a connection of the whole subaccount needs.
	 */
	public ConnectionParams(SubscriptionParams subscriptionParams, String technicalUser, boolean overwrite, String connectionName) {
		this(subscriptionParams, technicalUser, overwrite);
		this.connectionName = connectionName;
	}

	/**
	 * @return the name of the connection, or null for an application's default connection
	 */
	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * @return the user on behalf of which the connection is configured
	 */
	public String getTechnicalUser() {
		return technicalUser;
	}

	/**
	 * @return whether to overwrite an already existing connection to the same provider application
	 */
	public boolean isOverwrite() {
		return overwrite;
	}

}

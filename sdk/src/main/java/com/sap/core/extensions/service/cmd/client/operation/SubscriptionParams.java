package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Base of the other parameter classes here, so every operation targets one application on one
 * provider account. Both values are final and not checked for null.
 */
public class SubscriptionParams {

	private final String application;
	private final String providerAccount;

	public SubscriptionParams(String application, String providerAccount) {
		this.application = application;
		this.providerAccount = providerAccount;
	}

	/**
	 * @return the name of the consumer application for which the operation will be performed
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * @return the name of the provider account (subscription) on which the operation will be performed
	 */
	public String getProviderAccount() {
		return providerAccount;
	}

}

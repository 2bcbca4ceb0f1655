/*
 * Supplies the request keys for provider account, application and application type used when
 * building operation parameter maps.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

public enum OperationParameters {
	PROVIDER_ACCOUNT("providerAccount"),
	APPLICATION("application"),
	APP_TYPE("applicationType");

	private final String paramName;

	OperationParameters(String paramName) {
		this.paramName = paramName;
	}

	public String getParamName() {
		return paramName;
	}
}

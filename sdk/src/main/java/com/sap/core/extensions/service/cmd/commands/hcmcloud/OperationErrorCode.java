package com.sap.core.extensions.service.cmd.commands.hcmcloud;

/**
 * Error codes that are shared across all operations
 */
public enum OperationErrorCode implements ErrorCode {

	/**
	 * Codes in this enum run from 1001 to 1012, apart from the unassigned 1010 and 1011.
	 * AppAccessCommandErrorCode uses 2200 and up, so each new constant needs a value that neither
	 * enum already uses.
	 */
	MISSING_PARAMETER(1001), BACKEND_FAILURE(1002), FEATURE_RESTRICTION(1003), INVALID_PARAMETER(1004), APPLICATION_NOT_FOUND(
			1005), CONSUMER_NOT_SUBSCRIBED(1006), BETA_FEATURE_NOT_ENABLED(1007), INVALID_PARAMETERS(1008), TIMEOUT(1009), COMPANY_INTEGRATION_DISABLED(
			1012);

	private int errorCode;

	private OperationErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return The numeric identification of the error
	 */
	@Override
	public final int getErrorCode() {
		return errorCode;
	}

}

/*
 * Error codes specific to the application access commands, numbered 2200 to 2204. This range is
 * distinct from the shared 1001 to 1012 codes in OperationErrorCode, and getErrorCode returns the
 * number given to each constant.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

public enum AppAccessCommandErrorCode implements ErrorCode {
	MISSING_APPLICATION_URL(2200), MISSING_SP_AUDIENCE_URL(2201), MISSING_SP_LOGOUT_URL(2202), ACS_ALREADY_CONFIGURED(
			2203), APPLICATION_NOT_STARTED(2204);

	private int errorCode;

	private AppAccessCommandErrorCode(int errorCode) {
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

/*
 * Lists the home page tile error conditions, each with a fixed numeric code from 2300 to 2305 that
 * getErrorCode returns through ErrorCode.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

public enum HomePageTilesErrorCode implements ErrorCode {

	RESOURCE_NOT_FOUND(2300),
	APPLICATION_NOT_STARTED(2301),
	INVALID_TILE_DEFINITION(2302),
	TILES_QUOTA_EXCEEDED(2303),
	INVALID_LOCALE(2304),
	ROLE_NOT_FOUND(2305);

	private int errorCode;

	HomePageTilesErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}
}

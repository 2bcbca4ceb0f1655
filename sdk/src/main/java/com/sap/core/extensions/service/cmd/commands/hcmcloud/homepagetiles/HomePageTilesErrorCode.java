/*
 * Tile-specific backend error codes 2300 to 2305, stored as strings. Each getErrorCode call parses
 * the string to an int, which ExtensionsCommandErrorHandler turns back into its decimal map key.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

public enum HomePageTilesErrorCode implements ErrorCode {

	RESOURCE_NOT_FOUND("2300"),
	APPLICATION_NOT_STARTED("2301"),
	INVALID_TILE_DEFINITION("2302"),
	TILES_QUOTA_EXCEEDED("2303"),
	INVALID_LOCALE("2304"),
	ROLE_NOT_FOUND("2305");

	private String errorCode;

	private HomePageTilesErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public int getErrorCode() {
		return Integer.parseInt(this.errorCode);
	}

}

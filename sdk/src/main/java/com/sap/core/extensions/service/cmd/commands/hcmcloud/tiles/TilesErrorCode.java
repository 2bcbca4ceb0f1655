/*
 * Fixed numeric codes for tile command failures, exposed through the ErrorCode interface; each
 * constant carries its own number in the 2300 to 2310 range, and getErrorCode returns it
 * unchanged.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

public enum TilesErrorCode implements ErrorCode {
    LOCATION_NOT_FOUND(2300),
    APPLICATION_NOT_STARTED(2301),
    INVALID_TILE_DEFINITION(2302),
    TILES_QUOTA_EXCEEDED(2303),
    INVALID_LOCALE(2304),
    ROLE_NOT_FOUND(2305),
    NO_TILES_IN_RESOURCE(2306),
    NO_SUPPORTED_TILES_PROVIDED(2307),
    TILES_CONFLICT(2309),
    MISSING_SECTIONS(2310);

    private int errorCode;

    TilesErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}

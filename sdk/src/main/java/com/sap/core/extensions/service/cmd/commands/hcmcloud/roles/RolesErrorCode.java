/*
 * Error codes returned by the backend for role imports; ImportRolesCommand registers a message for
 * each constant.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

enum RolesErrorCode implements ErrorCode {

    /**
     * PARTIAL_IMPORT is the only code whose message depends on the operation result.
     */
    INVALID_RESOURCE_FILE(2403), NO_ROLES_IN_RESOURCE(2405), PARTIAL_IMPORT(2407), DUPLICATE_ROLES_IN_RESOURCE(2409);

    private int errorCode;

    RolesErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public final int getErrorCode() {
        return errorCode;
    }
}

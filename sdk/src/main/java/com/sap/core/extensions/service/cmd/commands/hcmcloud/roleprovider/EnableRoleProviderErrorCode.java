/*
 * Error code used only by the enable-role-provider command; its numeric value is what
 * registerError maps to the missing-destination message.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

public enum EnableRoleProviderErrorCode implements ErrorCode {

    MISSING_ODATA_CONNECTION(2501);

    private int errorCode;

    EnableRoleProviderErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}

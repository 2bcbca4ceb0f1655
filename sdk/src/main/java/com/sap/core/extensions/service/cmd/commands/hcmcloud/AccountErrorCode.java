/*
 * Account-related error codes in the 1100 range. Each constant exposes its fixed number through
 * ErrorCode, so the error registry can key messages by it.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

public enum AccountErrorCode implements ErrorCode {

    NOT_EXTENSION_ACCOUNT(1100),
    NOT_AUTHORIZED_ACCOUNT(1101),
    INVALID_ACCOUNT(1102);

    private int errorCode;

    private AccountErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public final int getErrorCode() {
        return errorCode;
    }
}

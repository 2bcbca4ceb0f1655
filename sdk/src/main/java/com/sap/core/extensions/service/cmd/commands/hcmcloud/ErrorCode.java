/*
 * Gives the numeric code that the error registry uses as its lookup key.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

public interface ErrorCode {
    int getErrorCode();
}

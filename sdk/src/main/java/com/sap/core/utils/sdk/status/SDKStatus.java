package com.sap.core.utils.sdk.status;

/**
 * Different statuses of the SAP SDK.
 * 
 */
public enum SDKStatus {

    /**
     * Latest SDK version (can be outdated with hotfixes).
     */
    LATEST,

    /**
     * Update of SDK available.
     */
    UPDATE_AVAILABLE,

    /**
     * The currently installed SDK is not supported anymore.
     */
    NOT_SUPPORTED,

    /**
     * Hotfix for installed SDK is available for download.
     */
    HOTFIX_AVAILABLE,

    /**
     * Cannot determine the state of the SDK.
     */
    UNDEFINED;
}

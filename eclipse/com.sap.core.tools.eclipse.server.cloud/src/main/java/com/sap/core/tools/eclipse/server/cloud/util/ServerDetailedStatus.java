package com.sap.core.tools.eclipse.server.cloud.util;

/**
 * A set of server detailed status values that provide more details
 * about the reason of an error status.
 */
public enum ServerDetailedStatus {

    /**
     * These codes must match the cases handled in getStatus.
     */
    OK(0),
    NON_EXISTING(1),
    WRONG_CREDENTIALS(2),
    UNKNOWN(3);

    private int code;

    private ServerDetailedStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Any code other than 0, 1 or 2, including negative ones, maps to UNKNOWN.
     */
    public static ServerDetailedStatus getStatus(int code) {
        switch (code) {
           case 0:
               return OK;
           case 1:
               return NON_EXISTING;
           case 2:
               return WRONG_CREDENTIALS;
            default:
                return UNKNOWN;
        }
    }
}

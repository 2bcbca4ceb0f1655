/*
 * Names the states an operation can report.
 */
package com.sap.core.extensions.service.cmd.client.operation;

public enum Status {
    INITIAL, SUCCESS, ERROR, PROCESSING, PROCESSING_TIMEOUT, ACK_TIMEOUT;

    /**
     * Exact, case-sensitive match: only "INITIAL" or "PROCESSING" return true; null returns false.
     */
    public static boolean isBeingProcessed(String status) {
        return INITIAL.name().equals(status) || PROCESSING.name().equals(status);
    }
}

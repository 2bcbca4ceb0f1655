/*
 * Result of a wait, always with status UNKNOWN; built from a code alone, its message therefore
 * reads "UNKNOWN".
 */
package com.sap.core.deploy.client;

public class WaitResult extends Result {

    public WaitResult(int code) {
        super(code, Status.UNKNOWN);
    }

    public WaitResult(int code, String message) {
        super(code, message);
    }

    public WaitResult(int code, String message, String stackTrace) {
        super(code, message, stackTrace);
    }

    public WaitResult(Throwable t) {
        super(t);
    }

}

package com.sap.core.monitoring.distribution.model;

/**
 * The JSON body of an error answer of the monitoring services.
 */
public class RestResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}

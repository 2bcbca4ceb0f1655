package com.sap.core.connectivity.destinations.configuration;

/**
 * This exception is thrown when destination configuration contains invalid properties, e.g. properties with value
 * null, wrong types etc.
 */
public class DestinationRuntimeException extends IllegalArgumentException {

    /**
     * Fixed value keeps serialized instances compatible as long as the class itself stays
     * compatible.
     */
    private static final long serialVersionUID = -7431148076583181038L;

    public DestinationRuntimeException(Exception e) {
        super(e);
    }

    public DestinationRuntimeException(String message, Throwable e) {
        super(message, e);
    }

    public DestinationRuntimeException(String errorMessage) {
        super(errorMessage);
    }
}

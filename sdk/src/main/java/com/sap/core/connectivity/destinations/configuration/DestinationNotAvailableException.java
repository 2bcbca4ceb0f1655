package com.sap.core.connectivity.destinations.configuration;

/**
 * This Exception is thrown when destination is not available.
 */
public class DestinationNotAvailableException extends DestinationConfigurationException {
    public DestinationNotAvailableException(String message) {
        super(message);
    }

    public DestinationNotAvailableException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

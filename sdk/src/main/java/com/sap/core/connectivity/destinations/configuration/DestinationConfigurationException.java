package com.sap.core.connectivity.destinations.configuration;

/**
 * This Exception is thrown by methods exposed by DestinationConfigurationProvider
 */
public class DestinationConfigurationException extends Exception {
    public DestinationConfigurationException(String message) {
        super(message);
    }

    public DestinationConfigurationException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

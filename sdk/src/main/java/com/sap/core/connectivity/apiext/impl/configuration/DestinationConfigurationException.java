package com.sap.core.connectivity.apiext.impl.configuration;

/**
 * Occurs in case of problems with getting a destination configuration.
 *
 */
public class DestinationConfigurationException extends Exception {
    
  public DestinationConfigurationException(final String message) {
    super(message);
  }

  public DestinationConfigurationException(final String message, final Throwable throwable) {
    super(message, throwable);
  }
}

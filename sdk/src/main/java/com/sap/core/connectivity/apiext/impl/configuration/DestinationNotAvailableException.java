package com.sap.core.connectivity.apiext.impl.configuration;

/**
 *  Occurs when a destination or its key store is not available.
 *  <p>
 *  Subclass of {@link DestinationConfigurationException}.
 *
 */
public class DestinationNotAvailableException extends DestinationConfigurationException {
  
 public DestinationNotAvailableException(final String message) {
    super(message);
  }

  public DestinationNotAvailableException(final String message, final Throwable throwable) {
    super(message, throwable);
  }
}

/*
 * A hook that adjusts a client builder using a destination's information before the client is
 * built.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.api.DestinationException;

public interface HttpClientConfigurator {

  void configure(HttpClientBuilderWrapper httpClientBuilder, HttpDestinationInfo destinationInfo)
      throws DestinationException;
}

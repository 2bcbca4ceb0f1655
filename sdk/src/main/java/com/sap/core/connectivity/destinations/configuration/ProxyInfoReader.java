package com.sap.core.connectivity.destinations.configuration;

import java.util.Properties;

import org.apache.http.HttpHost;

/**
 * Retrieve proxy information depending on the environment
 */
public interface ProxyInfoReader {

  /**
   * Extract proxy information using the given connectivity properties.
   * 
   * @return proxy or <code>null</code> if not found
   */
  public HttpHost retrieveProxyInfo(Properties connectivityProperties);
}

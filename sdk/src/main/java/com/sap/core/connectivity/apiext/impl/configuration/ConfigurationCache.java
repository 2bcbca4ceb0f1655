package com.sap.core.connectivity.apiext.impl.configuration;

/**
 * Interface for configuration caching.
 *
 */
public interface ConfigurationCache {

  /**
   * Clears the configuration cache
   */
  public void clearCache();

}

/*
 * Adapts a ConfigurationProvider to the ConnectivityConfiguration contract by sending lookups by
 * name, or for all destinations, to the provider given at construction, or to one passed in by a
 * subclass. A DestinationNotAvailableException is logged at FINE and becomes a null result. Any
 * other DestinationConfigurationException becomes an IllegalStateException, so callers see absence
 * as null and other failures as unchecked errors.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.provider.ConfigurationProvider;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for ap/ext base services
 */
public abstract class AbstractConnectivityConfiguration implements ConnectivityConfiguration {

  private static final Logger log = Logger.getLogger(AbstractConnectivityConfiguration.class.getName());

  private final ConfigurationProvider provider;

  public AbstractConnectivityConfiguration(final ConfigurationProvider provider) {

    // Rejecting null here lets getConfiguration(String) use the stored provider without checking
    // it.
    if (provider == null) {
      throw new IllegalArgumentException("ConfigurationProvider missing");
    }

    this.provider = provider;

  }

  public ConfigurationProvider getConfigurationProvider() {
    return this.provider;
  }

  public DestinationConfiguration getConfiguration(String name) {
    return getConfiguration(this.provider, name);
  }

  /**
   * Lets subclasses query another provider while keeping the same mapping: null when missing,
   * IllegalStateException on other failures.
   */
  protected DestinationConfiguration getConfiguration(ConfigurationProvider configurationProvider, String name) {
    try {
      return configurationProvider.getDestinationConfiguration(name);
    } catch (DestinationNotAvailableException ex) {
      // The subclass exception is caught ahead of its superclass; Java rejects the reverse order,
      // and one merged catch would turn a missing destination into an exception.
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "", ex);
      }
      return null;
    } catch (DestinationConfigurationException ex) {
      throw new IllegalStateException("Problem while retrieving configuration", ex);
    }
  }

  /**
   * Same mapping as the single lookup, so a missing destination set gives null, not an empty map.
   */
  protected Map<String, DestinationConfiguration> getConfigurations(ConfigurationProvider configurationProvider) {
    try {
      return configurationProvider.getDestinationConfigurations();
    } catch (DestinationNotAvailableException ex) {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "", ex);
      }
      return null;
    } catch (DestinationConfigurationException ex) {
      throw new IllegalStateException("Problem while retrieving configurations", ex);
    }
  }
}

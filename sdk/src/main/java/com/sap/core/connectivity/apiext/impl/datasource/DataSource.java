package com.sap.core.connectivity.apiext.impl.datasource;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.IOException;
import java.util.List;

/**
 * Source of destination and keystore configurations, each result wrapped in Optional so a missing
 * configuration can be absent.
 */
public interface DataSource {

  /**
   * @param configurationID name of the destination/certificate
   * @throws java.io.IOException if exception occurs due to invalid (not authorized) HTTP request or during HTTP communication
   */
  Optional<DestinationConfigurationObject> getDestinationConfiguration(String configurationID) throws IOException;

  /**
   * All configurations known to this source; FileSystemDataSource returns absent rather than an
   * empty list.
   */
  Optional<List<DestinationConfigurationObject>> getDestinationConfigurations() throws IOException;

  /**
   *
   * @param configurationID name of the destination/certificate
   * @param configurationLevel the configuration level the keystore is resolved on
   * @throws java.io.IOException if exception occurs due to invalid (not authorized) HTTP request or during HTTP communication
   */
  Optional<KeystoreConfigurationObject> getKeystoreConfiguration(String configurationID, ConfigurationLevel configurationLevel) throws IOException;
}

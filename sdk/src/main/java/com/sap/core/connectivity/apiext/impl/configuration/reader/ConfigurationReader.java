/*
 * Contract for reading raw destination and keystore configuration objects by name, and for listing
 * all destinations. Every read may fail with IOException.
 */
package com.sap.core.connectivity.apiext.impl.configuration.reader;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;

import java.io.IOException;
import java.util.List;

public abstract interface ConfigurationReader
{
  public abstract DestinationConfigurationObject readDestinationConfiguration(String destinationConfigurationName)
    throws IOException;

  public abstract List<DestinationConfigurationObject> readDestinationConfigurations()
    throws IOException;

  /**
   * Implementations receive the level alongside the name. The plain data source reader forwards
   * both, while the account reader forwards only the name.
   */
  public abstract KeystoreConfigurationObject readKeystoreConfiguration(String keyStoreName, ConfigurationLevel configurationLevel)
    throws IOException;
}

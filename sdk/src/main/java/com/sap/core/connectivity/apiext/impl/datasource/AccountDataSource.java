/*
 * Extends the data source with lookups scoped to an account of type T: one destination by name,
 * all destinations, and one keystore by name. Each returns an Optional and may throw IOException.
 */
package com.sap.core.connectivity.apiext.impl.datasource;

import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.IOException;
import java.util.List;

public interface AccountDataSource<T> extends DataSource {

  Optional<DestinationConfigurationObject> getDestinationConfiguration(T account, String destinationName) throws IOException;

  Optional<List<DestinationConfigurationObject>> getDestinationConfigurations(T account) throws IOException;
  
  Optional<KeystoreConfigurationObject> getKeystoreConfiguration(T account, String keystoreName) throws IOException;
}

/*
 * Adds lookups keyed by HTML5 metadata objects instead of names, one for a destination and one for
 * a keystore. Each gives an Optional and may throw IOException.
 */
package com.sap.core.connectivity.apiext.impl.datasource;

import com.sap.core.connectivity.apiext.impl.configuration.HTML5KeyStoreMetadata;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.IOException;

public interface HTML5DataSource extends DataSource {

  Optional<DestinationConfigurationObject> getDestinationConfiguration(HTML5DestinationMetadata destinationMetadata) throws IOException;

  Optional<KeystoreConfigurationObject> getKeystoreConfiguration(HTML5KeyStoreMetadata keyStoreMetadata) throws IOException;

}

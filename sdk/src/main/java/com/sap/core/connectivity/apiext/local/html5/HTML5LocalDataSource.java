/*
 * Serves HTML5 destination and key store lookups from the local file system. It reduces each
 * metadata object to a plain name and reuses the base class's name-based lookups.
 */
package com.sap.core.connectivity.apiext.local.html5;

import com.sap.core.connectivity.apiext.impl.configuration.HTML5KeyStoreMetadata;
import com.sap.core.connectivity.apiext.impl.datasource.FileSystemDataSource;
import com.sap.core.connectivity.apiext.impl.datasource.HTML5DataSource;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HTML5LocalDataSource extends FileSystemDataSource implements HTML5DataSource {

	private static final Logger LOGGER = Logger.getLogger(HTML5LocalDataSource.class.getName());
	
	@Override
	public Optional<DestinationConfigurationObject> getDestinationConfiguration(
			HTML5DestinationMetadata destinationMetadata) throws IOException {
		
		// The mapping key takes precedence over the destination name. For example, metadata with
		// mapping key "a" and destination "b" loads "a"; a null mapping key falls back to "b".
		String destinationName = (destinationMetadata.getDestinationMappingKey() != null) ? destinationMetadata.getDestinationMappingKey() : destinationMetadata.getDestination();
		// The guard skips building the log message unless FINE logging is enabled.
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "Trying to load destination " + destinationName + " for HTML5 destination metadata " + destinationMetadata);
		}
		return getDestinationConfiguration(destinationName);
	}

	@Override
	public Optional<KeystoreConfigurationObject> getKeystoreConfiguration(HTML5KeyStoreMetadata keyStoreMetadata)
			throws IOException {
		// Only the key store name is read from the metadata, and it is passed to the base lookup
		// as the key store path.
		String keyStorePath = (keyStoreMetadata.getKeyStoreName());
		return getKeystoreConfiguration(keyStorePath);
	}
}

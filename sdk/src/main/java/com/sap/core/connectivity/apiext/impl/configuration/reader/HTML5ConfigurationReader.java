/*
 * Extends the reader contract with overloads that take HTML5 metadata instead of a bare name. This
 * lets the HTML5 provider pass the full request for destination and keystore reads.
 */
package com.sap.core.connectivity.apiext.impl.configuration.reader;

import com.sap.core.connectivity.apiext.impl.configuration.HTML5KeyStoreMetadata;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;

import java.io.IOException;

public interface HTML5ConfigurationReader extends ConfigurationReader {

	DestinationConfigurationObject readDestinationConfiguration(
			HTML5DestinationMetadata destinationMetadata) throws IOException;

	KeystoreConfigurationObject readKeystoreConfiguration(
			HTML5KeyStoreMetadata keyStoreMetadata) throws IOException;
}

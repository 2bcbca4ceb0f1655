/*
 * Reads from an HTML5DataSource and serves both the inherited name-based reads and the metadata
 * overloads. It passes the metadata objects straight to the data source and returns null for
 * absent results.
 */
package com.sap.core.connectivity.apiext.impl.configuration.reader;

import com.sap.core.connectivity.apiext.impl.configuration.HTML5KeyStoreMetadata;
import com.sap.core.connectivity.apiext.impl.datasource.HTML5DataSource;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;

import java.io.IOException;

public class HTML5DataSourceConfigurationReader extends
		DataSourceConfigurationReader<HTML5DataSource> implements
		HTML5ConfigurationReader {

	public HTML5DataSourceConfigurationReader(HTML5DataSource dataSource) {
		super(dataSource);
	}

	@Override
	public DestinationConfigurationObject readDestinationConfiguration(
			HTML5DestinationMetadata html5DestinationMetadata)
			throws IOException {
		// Java picks this overload when the argument's static type is HTML5DestinationMetadata.
		// The inherited String version stays available for name-only lookups.
		return dataSource
				.getDestinationConfiguration(html5DestinationMetadata).orNull();
	}

	@Override
	public KeystoreConfigurationObject readKeystoreConfiguration(
			HTML5KeyStoreMetadata keyStoreMetadata) throws IOException {
		return dataSource.getKeystoreConfiguration(keyStoreMetadata).orNull();
	}
}

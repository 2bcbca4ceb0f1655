/*
 * Adapts a DataSource to the ConfigurationReader contract by forwarding each call unchanged and
 * unwrapping the returned optional. A missing destination, list or keystore therefore reaches
 * callers as null rather than as an empty optional. Subclasses reach the source through the
 * protected field.
 */
package com.sap.core.connectivity.apiext.impl.configuration.reader;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.DataSource;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;

import java.io.IOException;
import java.util.List;

public class DataSourceConfigurationReader<T extends DataSource> implements
		ConfigurationReader {

	/**
	 * Set once in the constructor and used by subclasses for their own lookups against the same
	 * source.
	 */
	protected final T dataSource;

	public DataSourceConfigurationReader(T dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public DestinationConfigurationObject readDestinationConfiguration(
			String destinationConfigurationName) throws IOException {
		return dataSource.getDestinationConfiguration(
				destinationConfigurationName).orNull();
	}

	@Override
	public List<DestinationConfigurationObject> readDestinationConfigurations()
			throws IOException {
		// A missing list also comes back as null, not as an empty list.
		return dataSource.getDestinationConfigurations().orNull();
	}

	@Override
	public KeystoreConfigurationObject readKeystoreConfiguration(String keyStoreName,
			ConfigurationLevel configurationLevel) throws IOException {
		return dataSource.getKeystoreConfiguration(keyStoreName,
				configurationLevel).orNull();
	}
}

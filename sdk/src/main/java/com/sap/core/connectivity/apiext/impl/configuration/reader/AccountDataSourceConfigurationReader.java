/*
 * Reads configurations from a data source keyed by account. Each read first fetches the account
 * data from the subclass, then asks the data source for the named item under that account.
 * Subclasses decide where the account data comes from, and absent results are returned as null.
 */
package com.sap.core.connectivity.apiext.impl.configuration.reader;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.AccountDataSource;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;

import java.io.IOException;
import java.util.List;

public abstract class AccountDataSourceConfigurationReader<AT, T extends AccountDataSource<AT>>
		extends DataSourceConfigurationReader<T> {

	protected AccountDataSourceConfigurationReader(T dataSource) {
		super(dataSource);
	}

	@Override
	public DestinationConfigurationObject readDestinationConfiguration(
			String destinationConfigurationName) throws IOException {
		// getAccountData is called anew on every read and may throw IOException before the data
		// source is touched.
		return dataSource.getDestinationConfiguration(getAccountData(),
				destinationConfigurationName).orNull();
	}

	@Override
	public List<DestinationConfigurationObject> readDestinationConfigurations()
			throws IOException {
		return dataSource.getDestinationConfigurations(getAccountData())
				.orNull();
	}

	@Override
	public KeystoreConfigurationObject readKeystoreConfiguration(
			String keyStoreName, ConfigurationLevel configurationLevel)
			throws IOException {
		// The configuration level parameter is not forwarded; the lookup uses only the account
		// data and the key store name.
		return dataSource.getKeystoreConfiguration(getAccountData(),
				keyStoreName).orNull();
	}

	protected abstract AT getAccountData() throws IOException;
}

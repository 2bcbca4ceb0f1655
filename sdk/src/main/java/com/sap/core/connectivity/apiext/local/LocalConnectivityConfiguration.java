/*
 * Builds a configuration provider from three parts and hands it to the abstract base: a reader
 * over the local file-system data source, a key store factory and the shared local validation
 * factory. Lookups by account always throw NotAuthorizedException, and clearing the cache does
 * nothing.
 */
package com.sap.core.connectivity.apiext.local;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.configuration.NotAuthorizedException;
import com.sap.core.connectivity.apiext.impl.configuration.AbstractConnectivityConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.provider.ConfigurationProvider;
import com.sap.core.connectivity.apiext.impl.configuration.provider.ConfigurationProviderImpl;
import com.sap.core.connectivity.apiext.impl.configuration.reader.ConfigurationReader;
import com.sap.core.connectivity.apiext.impl.configuration.reader.DataSourceConfigurationReader;
import com.sap.core.connectivity.apiext.impl.datasource.DataSource;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactoryImpl;
import com.sap.core.connectivity.apiext.local.validation.LocalDestinationValidationFactory;

import java.util.Map;

public class LocalConnectivityConfiguration extends AbstractConnectivityConfiguration {

	/**
	 * The no-argument form builds its provider from the local file-system data source. The other
	 * constructor accepts any provider in its place.
	 */
	public LocalConnectivityConfiguration() {
		this(createConfigurationProvider());
	}

	public LocalConnectivityConfiguration(ConfigurationProvider provider) {
		super(provider);
	}

	/**
	 * The reader wraps the data source before the provider receives the reader. The validation
	 * factory is the shared instance from getInstance.
	 */
	private static ConfigurationProvider createConfigurationProvider() {
		DataSource dataSource = new LocalFileSystemDataSource();
		ConfigurationReader configurationReader = new DataSourceConfigurationReader(dataSource);
		LocalDestinationValidationFactory destinationValidationFactory = LocalDestinationValidationFactory.getInstance();
		return new ConfigurationProviderImpl(configurationReader, new KeyStoreFactoryImpl(), destinationValidationFactory);
	}
	
	/**
	 * Always throws NotAuthorizedException, whatever account or name is passed. Callers get an
	 * exception, never a null result.
	 */
	@Override
	public DestinationConfiguration getConfiguration(String account, String name) {
		//account is ignored in local environment
		throw new NotAuthorizedException("The account cannot be found");
	}

	/**
	 * The map form keeps the same rule: no account is resolved here, so no map is ever returned,
	 * not even an empty one.
	 */
	@Override
	public Map<String, DestinationConfiguration> getConfigurations(String account) {
		throw new NotAuthorizedException("The account cannot be found");
	}

	@Override
	public void clearCache() {
		//NOOP
	}

}

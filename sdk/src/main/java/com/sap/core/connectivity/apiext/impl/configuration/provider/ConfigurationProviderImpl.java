/*
 * Turns raw destination data into the plain destination configuration for the generic provider.
 * The inherited machinery reads a DestinationConfigurationObject through a ConfigurationReader.
 * This subclass supplies only the step that builds a DestinationConfigurationImpl from that raw
 * object.
 */
package com.sap.core.connectivity.apiext.impl.configuration.provider;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationImpl;
import com.sap.core.connectivity.apiext.impl.configuration.reader.ConfigurationReader;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.impl.validation.DestinationValidationFactory;

public class ConfigurationProviderImpl extends
		AbstractConfigurationProvider<ConfigurationReader, KeyStoreFactory> {

	public ConfigurationProviderImpl(ConfigurationReader configurationReader,
			KeyStoreFactory keystoreFactory,
			DestinationValidationFactory destinationValidationFactory) {
		super(configurationReader, keystoreFactory, destinationValidationFactory);
	}

	@Override
	protected DestinationConfiguration createDestinationConfiguration(
			final DestinationConfigurationObject destinationConfiguration) {
		// Passes this provider itself, the raw properties, the level they were found at and the
		// inherited key store factory. Only properties and level are taken from the raw object.
		return new DestinationConfigurationImpl(this,
				destinationConfiguration.getProperties(),
				destinationConfiguration.getConfigurationLevel(), keyStoreFactory);
	}
}

/*
 * Concrete HTML5 provider that supplies both construction hooks. Metadata-based lookups from the
 * abstract HTML5 provider produce HTML5DestinationConfigurationImpl objects. The generic hook
 * inherited from the base provider produces plain DestinationConfigurationImpl objects. Both kinds
 * share the same reader, key store factory and this provider instance.
 */
package com.sap.core.connectivity.apiext.impl.configuration.provider;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationImpl;
import com.sap.core.connectivity.apiext.impl.configuration.HTML5DestinationConfigurationImpl;
import com.sap.core.connectivity.apiext.impl.configuration.reader.HTML5ConfigurationReader;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.impl.validation.DestinationValidationFactory;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationConfiguration;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;

public class HTML5ConfigurationProviderImpl
		extends
		HTML5AbsctractConfigurationProvider<HTML5ConfigurationReader, KeyStoreFactory> {

	public HTML5ConfigurationProviderImpl(
			HTML5ConfigurationReader configurationReader,
			KeyStoreFactory keyStoreFactory,
			DestinationValidationFactory destinationValidationFactory) {
		super(configurationReader, keyStoreFactory,
				destinationValidationFactory);
	}

	@Override
	protected HTML5DestinationConfiguration createHTML5DestinationConfiguration(
			DestinationConfigurationObject destinationConfiguration,
			HTML5DestinationMetadata destinationMetadata) {
		// Takes the same arguments as the plain case plus the metadata used for the lookup, so the
		// HTML5 configuration carries the request it answered.
		return new HTML5DestinationConfigurationImpl(this,
				destinationConfiguration.getProperties(),
				destinationConfiguration.getConfigurationLevel(),
				keyStoreFactory, destinationMetadata);
	}

	@Override
	protected DestinationConfiguration createDestinationConfiguration(
			DestinationConfigurationObject destinationConfiguration) {
		// No metadata is available to this hook, so it builds the plain type from the same
		// properties, level and key store factory.
		return new DestinationConfigurationImpl(this,
				destinationConfiguration.getProperties(),
				destinationConfiguration.getConfigurationLevel(),
				keyStoreFactory);
	}
}

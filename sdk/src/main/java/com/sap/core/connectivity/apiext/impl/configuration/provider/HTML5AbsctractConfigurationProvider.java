/*
 * Adds HTML5 lookups on top of the generic configuration provider, where destinations and key
 * stores are addressed by metadata objects rather than bare names. Each public lookup wraps the
 * matching HTML5 reader call in an anonymous callback. It hands that callback, together with a
 * name taken from the metadata, to the inherited provide methods. For destinations, the callback's
 * convert step validates the raw object first and then defers to the subclass hook that builds the
 * HTML5 configuration. Name validation failures surface as the HTML5-specific metadata exception.
 */
package com.sap.core.connectivity.apiext.impl.configuration.provider;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException;
import com.sap.core.connectivity.apiext.impl.configuration.HTML5KeyStoreMetadata;
import com.sap.core.connectivity.apiext.impl.configuration.reader.HTML5ConfigurationReader;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.impl.validation.DestinationValidationFactory;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationConfiguration;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;
import com.sap.core.connectivity.apiext.internal.api.configuration.InvalidHTML5DestinationMetadataException;

import java.io.IOException;
import java.security.KeyStore;

public abstract class HTML5AbsctractConfigurationProvider<T extends HTML5ConfigurationReader, K extends KeyStoreFactory>
		extends AbstractConfigurationProvider<T, K> implements
		HTML5ConfigurationProvider {

	public HTML5AbsctractConfigurationProvider(T configurationReader,
			K keyStoreFactory,
			DestinationValidationFactory destinationValidationFactory) {
		super(configurationReader, keyStoreFactory,
				destinationValidationFactory);
	}

	@Override
	public HTML5DestinationConfiguration getDestinationConfiguration(
			final HTML5DestinationMetadata destinationMetadata)
			throws DestinationConfigurationException {
		// The cast relies on convert below returning the result of
		// createHTML5DestinationConfiguration. The destination name from the metadata is passed
		// alongside the callback.
		return (HTML5DestinationConfiguration) provideDestinationConfiguration(
				new DestinationConfigurationProvider() {

					@Override
					public DestinationConfigurationObject load()
							throws IOException {
						// Uses the metadata overload of the reader, so the reader receives the
						// whole metadata rather than only the destination name.
						return configurationReader
								.readDestinationConfiguration(destinationMetadata);
					}

					@Override
					public DestinationConfiguration convert(
							DestinationConfigurationObject destinationConfiguration) {
						// Validation runs before construction, so if it throws, no HTML5
						// configuration is built.
						validateDestinationConfiguration(destinationConfiguration);
						return createHTML5DestinationConfiguration(
								destinationConfiguration, destinationMetadata);
					}
				}, destinationMetadata.getDestination());
	}

	@Override
	protected void validateDestinationConfigurationName(
			String destinationConfigurationName)
			throws InvalidHTML5DestinationMetadataException {
		try {
			// Any IllegalArgumentException from the base check is rethrown as the HTML5 metadata
			// exception, with the name in the message and the original as cause. Other exceptions
			// pass through unchanged.
			super.validateDestinationConfigurationName(destinationConfigurationName);
		} catch (IllegalArgumentException e) {
			throw new InvalidHTML5DestinationMetadataException(
					"Invalid destination name "
							+ destinationConfigurationName, e);
		}
	}

	/**
	 * Subclasses build the concrete HTML5 configuration here from the validated raw object and the
	 * metadata that requested it.
	 */
	protected abstract HTML5DestinationConfiguration createHTML5DestinationConfiguration(
			DestinationConfigurationObject destinationConfiguration,
			HTML5DestinationMetadata destinationMetadata);

	@Override
	public KeyStore getKeyStore(final HTML5KeyStoreMetadata keyStoreMetadata)
			throws DestinationConfigurationException {
		// The key store name and password come from the metadata and go to the inherited
		// provideKeyStore. The callback reads the keystore configuration through the reader's
		// metadata overload.
		return provideKeyStore(new KeyStoreProvider() {

			@Override
			public KeystoreConfigurationObject load() throws IOException {
				return configurationReader
						.readKeystoreConfiguration(keyStoreMetadata);
			}
		}, keyStoreMetadata.getKeyStoreName(),
				keyStoreMetadata.getKeyStorePassword());
	}
}

/*
 * Declares the HTML5 provider contract: on top of the general ConfigurationProvider, destinations
 * and key stores are looked up by metadata objects, and both lookups report problems as
 * DestinationConfigurationException.
 */
package com.sap.core.connectivity.apiext.impl.configuration.provider;

import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException;
import com.sap.core.connectivity.apiext.impl.configuration.HTML5KeyStoreMetadata;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationConfiguration;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;

import java.security.KeyStore;

public interface HTML5ConfigurationProvider extends ConfigurationProvider {

	HTML5DestinationConfiguration getDestinationConfiguration(
			HTML5DestinationMetadata destinationMetadata)
			throws DestinationConfigurationException;

	/**
	 * Returns a KeyStore object rather than a raw keystore configuration.
	 */
	KeyStore getKeyStore(HTML5KeyStoreMetadata keyStoreMetadata)
			throws DestinationConfigurationException;
}

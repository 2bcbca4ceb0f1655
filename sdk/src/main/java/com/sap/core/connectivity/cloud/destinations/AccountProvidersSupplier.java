/*
 * Maps an account name to the configuration provider that resolves that account's destinations.
 */
package com.sap.core.connectivity.cloud.destinations;

import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;

public interface AccountProvidersSupplier {

	ConfigurationProvider getConfigurationProvider(String accountName);
}

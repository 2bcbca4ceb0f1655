/*
 * Builds per-account configuration providers over one ConnectivityConfiguration. Each call for an
 * account returns a fresh provider whose lookups query that configuration with the account name
 * fixed in.
 */
package com.sap.core.connectivity.cloud.destinations;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.configuration.NotAuthorizedException;
import com.sap.core.connectivity.cloud.destinations.utils.AccountProvider;
import com.sap.core.connectivity.destinations.DefaultConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.AccountConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;

public class DefaultAccountProvidersSupplier implements AccountProvidersSupplier
{
	private final AccountProvider<ConfigurationProvider> configurationProvider;

	public DefaultAccountProvidersSupplier(final ConnectivityConfiguration connectivityConfiguration)
	{
		this.configurationProvider = new AccountProvider<ConfigurationProvider>()
		{
			@Override
			public ConfigurationProvider provide()
			{
				return new DefaultConfigurationProvider(connectivityConfiguration);
			}
			
			@Override
			public ConfigurationProvider provide(final String accountName)
			{
				// A new object is made on every call and nothing is cached, so every destination
				// lookup goes back to the configuration service.
				return new AccountConfigurationProvider()
				{
					@Override
					public DestinationConfiguration getDestinationConfiguration(final String destinationName)
					{
						try
						{
							return connectivityConfiguration.getConfiguration(accountName, destinationName);
						}
						catch (NotAuthorizedException e)
						{
							// Callers see an authorization failure as an IllegalArgumentException
							// whose cause is the NotAuthorizedException.
							throw new IllegalArgumentException(e);
						}
					}

					@Override
					public String getDestinationAccount() 
					{
						// Reports the account captured when the provider was created; for example,
						// provide("a1") yields a provider that answers "a1".
						return accountName;
					}
				};
			}
		};
	}

	@Override
	public ConfigurationProvider getConfigurationProvider(String accountName)
	{
		return this.configurationProvider.provide(accountName);
	}
}

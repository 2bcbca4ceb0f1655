/*
 * Resolves a destination by name within a given account. It gets an account-specific configuration
 * provider from the supplier and hands it to the inherited lookup. A ConnectivityConfiguration,
 * whether injected or loaded on demand outside OSGi, sets up two things from the same
 * configuration: the base factory's default provider and a supplier. The unset methods clear both
 * again.
 */
package com.sap.core.connectivity.cloud.destinations;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.destinations.AbstractDestinationFactory;
import com.sap.core.connectivity.destinations.DefaultConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.httpdestination.internal.api.AccountDestinationFactory;

/**
 * <p>Implementation of the AccountDestinationFactory API for use in cloud environments. 
 * The connectivity configuration service is needed for this factory to function properly.
 * 
 * <p>Outside an OSGi runtime, the {@link ConnectivityConfiguration} service is loaded
 * through the runtime util when it has not been injected.
 */

public class CloudDestinationFactory extends AbstractDestinationFactory implements AccountDestinationFactory {

    /**
     * Null until it is set, either directly or through setConnectivityConfiguration;
     * getDestination refuses to work while it is null.
     */
    private AccountProvidersSupplier accountProvidersSupplier;

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Destination> T getDestination(String destinationName, String accountName)
			throws DestinationNotFoundException
	{
		// Lazy fallback for plain Java: the configuration service is loaded only on a call that
		// finds no supplier, and setting it also fills the supplier.
		if (accountProvidersSupplier == null && !RUNTIME_UTIL.isOsgiRuntime())
		{
			final ConnectivityConfiguration connectivityConfiguration = RUNTIME_UTIL.loadJavaService(ConnectivityConfiguration.class, true);
			if (connectivityConfiguration != null)
			{
				setConnectivityConfiguration(connectivityConfiguration);
			}
		}
		
		if (accountProvidersSupplier == null)
		{
			throw new IllegalStateException("Missing AccountProvidersSupplier service");
		}
		ConfigurationProvider configurationProvider = accountProvidersSupplier.getConfigurationProvider(accountName);
		// Because of the unchecked cast, a caller expecting the wrong Destination subtype gets a
		// ClassCastException at its own assignment, not here.
		return (T)getDestination(destinationName, configurationProvider);
	}


	protected void setAccountProvidersSupplier(AccountProvidersSupplier accountProvidersSupplier)
	{
		this.accountProvidersSupplier = accountProvidersSupplier;
	}
	
	protected void unsetAccountProvidersSupplier(AccountProvidersSupplier accountProvidersSupplier)
	{
		// The argument is ignored; the supplier is cleared whatever was passed.
		this.accountProvidersSupplier = null;
	}
	
	@Override
	protected void setConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration)
	{
		setConfigurationProvider(new DefaultConfigurationProvider(connectivityConfiguration));
		setAccountProvidersSupplier(new DefaultAccountProvidersSupplier(connectivityConfiguration));
	}
	
	protected void unsetConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration)
	{
		unsetConfigurationProvider(getConfigurationProvider());
		unsetAccountProvidersSupplier(accountProvidersSupplier);
	}
	
}

/*
 * Builds an HTML5 configuration whose provider reads from a local HTML5 data source, with a key
 * store factory and the shared local validation factory. Account-wide lookups forward to a
 * ConnectivityConfiguration. That configuration is either injected through the set/unset pair or
 * loaded lazily through JavaServiceLoader, using double-checked locking on a volatile field. If no
 * configuration can be obtained, getConfigurations fails with IllegalStateException.
 */
package com.sap.core.connectivity.apiext.local.html5;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.HTML5AbstractConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.provider.HTML5ConfigurationProvider;
import com.sap.core.connectivity.apiext.impl.configuration.provider.HTML5ConfigurationProviderImpl;
import com.sap.core.connectivity.apiext.impl.configuration.reader.HTML5ConfigurationReader;
import com.sap.core.connectivity.apiext.impl.configuration.reader.HTML5DataSourceConfigurationReader;
import com.sap.core.connectivity.apiext.impl.datasource.HTML5DataSource;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactoryImpl;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;
import com.sap.core.connectivity.apiext.local.validation.LocalDestinationValidationFactory;

import java.util.Map;

public class HTML5LocalConfiguration extends HTML5AbstractConfiguration {

	/**
	 * Volatile so that the unlocked first read in the getter sees a fully published instance.
	 */
	private volatile ConnectivityConfiguration connectivityConfiguration;
	
	public HTML5LocalConfiguration() {
		this(createConfigurationProvider());
	}

	public HTML5LocalConfiguration(HTML5ConfigurationProvider configurationProvider) {
		super(configurationProvider);
	}
	
	//Static Factory method
	private static HTML5ConfigurationProvider createConfigurationProvider(){
		HTML5ConfigurationReader configurationReader = createConfigurationReader();
		
		LocalDestinationValidationFactory destinationValidationFactory = LocalDestinationValidationFactory.getInstance();
				
		return new HTML5ConfigurationProviderImpl(configurationReader, new KeyStoreFactoryImpl(), destinationValidationFactory);
	}

	//Static Factory method
	private static HTML5ConfigurationReader createConfigurationReader(){
		HTML5DataSource dataSource = new HTML5LocalDataSource();
		return new HTML5DataSourceConfigurationReader(dataSource);
	}
	
	//Service Component Runtime related
	protected void setConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
		this.connectivityConfiguration = connectivityConfiguration;
	}

	//Service Component Runtime related
	protected void unsetConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
		this.connectivityConfiguration = null;
	}
	
	@Override
	protected ConnectivityConfiguration getConnectivityConfiguration(){
		// Reads the volatile field once into a local, so the common path costs a single volatile
		// read and no lock.
		ConnectivityConfiguration result = connectivityConfiguration;
		if(result == null){
			//Lazy-instantiation of the ConnectivityConfiguration through the service loader
			synchronized (this) {
				// Reads again under the lock, because another thread may have set the field
				// between the first check and entering the monitor.
				result = connectivityConfiguration;
				if(result == null){
					result = JavaServiceLoader.load(ConnectivityConfiguration.class, getClass().getClassLoader());
					connectivityConfiguration = result;
				}
			}
		}
		// If loading produced null, the field stays null and the next call retries. This call
		// fails with IllegalStateException rather than returning null.
		if(result == null){
			throw new IllegalStateException("Connectivity Configuration missing");
		}
		return result;
	}
	
	@Override
	public Map<String, DestinationConfiguration> getConfigurations(String accountId) {
		// Passes the account id unchanged to the resolved configuration.
		return getConnectivityConfiguration().getConfigurations(accountId);
	}
	
}

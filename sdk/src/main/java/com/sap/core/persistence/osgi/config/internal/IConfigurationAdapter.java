package com.sap.core.persistence.osgi.config.internal;

import com.sap.core.config.runtime.api.ConfigurationService;

/**
 * Supplies the ConfigurationService, which PersistenceServiceConfiguration fetches once when the
 * adapter is bound.
 */
public interface IConfigurationAdapter {

	/**
	 * Returns a {@link ConfigurationService} object which can be used to
	 * retrieve static configuration data.
	 * 
	 * @return the ConfigurationService object
	 */
	public ConfigurationService getConfigurationService();
	
}

/*
 * Process-wide holder for the persistence service configuration, created lazily on the first call
 * to the synchronized getInstance so only one instance is made. The configuration stays null until
 * setPersistenceServiceConfiguration is called; DBCPFactoryImpl reads the named-mode flag from it.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.osgi.config.IPersistenceServiceConfiguration;

public class DataSourceCentral {
	private static DataSourceCentral singleton = null;

	private IPersistenceServiceConfiguration persistenceServiceConfiguration;

	public static synchronized DataSourceCentral getInstance() {
		if (singleton == null) {
			singleton = new DataSourceCentral();
		}
		return singleton;
	}

	/**
	 * @return the persistenceServiceConfiguration
	 */
	public IPersistenceServiceConfiguration getPersistenceServiceConfiguration() {
		return persistenceServiceConfiguration;
	}

	/**
	 * @param persistenceServiceConfiguration
	 *            the persistenceServiceConfiguration to set
	 */
	public void setPersistenceServiceConfiguration(
			IPersistenceServiceConfiguration persistenceServiceConfiguration) {
		this.persistenceServiceConfiguration = persistenceServiceConfiguration;
	}
}

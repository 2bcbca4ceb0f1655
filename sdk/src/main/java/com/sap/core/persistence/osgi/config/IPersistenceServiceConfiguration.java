package com.sap.core.persistence.osgi.config;

/**
 * Interface of a class to provide the configuration information for the persistence service.
 */
public interface IPersistenceServiceConfiguration {

	/**
	 * In PersistenceUtil, named mode lets the dsname property replace the default data source
	 * name.
	 */
	boolean isNamedMode();
	boolean isLocalServer();

	/**
	 * Returns the properties needed to create a data source for the given data source name.
	 *
	 * @param dsName the provided data source name
	 * @return properties needed to create a data source object
	 */
	DataSourceCreationProperties getDataSourceCreationProperties(String dsName);

}

/*
 * Pairs the JDBC connection properties with the pool properties for one data source; both
 * Properties objects are stored and returned exactly as passed in.
 */
package com.sap.core.persistence.osgi.config;

import java.util.Properties;

public class DataSourceCreationProperties {

	private Properties jdbcProperties;
	private Properties poolProperties;

	public DataSourceCreationProperties(Properties jdbcProperties,  Properties poolProperties) {
		this.jdbcProperties = jdbcProperties;
		this.poolProperties = poolProperties;
	}

	public Properties getJdbcProperties() {
		return jdbcProperties;
	}

	public Properties getPoolProperties() {
		return poolProperties;
	}
	
}

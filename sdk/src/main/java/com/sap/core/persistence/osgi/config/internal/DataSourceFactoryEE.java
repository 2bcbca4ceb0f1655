/*
 * Builds a data source from an OSGi DataSourceFactory and stored JDBC properties, wrapping the
 * driver's data source in a TraceableDataSource; the pool properties are only kept and returned
 * for callers to use.
 */
package com.sap.core.persistence.osgi.config.internal;

import com.sap.core.persistence.jdbc.trace.TraceableDataSource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.osgi.service.jdbc.DataSourceFactory;

/**
 * This class provides a data source for Java EE 
 * 
 */
public class DataSourceFactoryEE {

	DataSourceFactory dsFactory;
	Properties jdbcProperties;
	Properties poolProperties;
	
	public DataSourceFactoryEE(
			DataSourceFactory factory,
			Properties jdbcProperties, 
			Properties poolProperties) 
	{
		this.dsFactory = factory;
		this.jdbcProperties = jdbcProperties;
		this.poolProperties = poolProperties;
	}
	
	/**
	 * Each call asks the factory again, so each call returns a new wrapper; factory SQLExceptions
	 * propagate unchanged.
	 */
	public DataSource createDataSource() throws SQLException {
		DataSource jdbcDriverDatasource = dsFactory.createDataSource(jdbcProperties);
		return new TraceableDataSource(jdbcDriverDatasource);
	}

	public Properties getPoolProperties() {
		return poolProperties;
	}
	
}

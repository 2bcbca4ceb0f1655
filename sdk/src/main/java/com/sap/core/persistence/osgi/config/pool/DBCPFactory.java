package com.sap.core.persistence.osgi.config.pool;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A DBCP classes factory for dynamic creation of various classes used by DBCP facility.
 */
public interface DBCPFactory {

	/**
	 * This method is responsible to create a pooled <c>DataSource</c>. The DataSource created by this method could be only for the unmanaged case.
	 */
	public DataSource createPooledDataSource(DataSource ds, Properties poolProperties, String name) throws SQLException;
	
	/**
	 * Builds the statement pool factory from the given pool properties.
	 */
	public KeyedObjectPoolFactory createStatementPoolFactory(Properties poolProperties);
	
	/**
	 * Builds the connection pool for the named data source from the given pool properties.
	 */
	public GenericObjectPool createConnectionPool(Properties poolProperties, String dsName);
	
	public PoolableConnectionFactory createPoolableManagedConnectionFactory(
			ConnectionFactory xaConnectionFactory,
			KeyedObjectPoolFactory statementPoolFactory, ObjectPool connectionPool) throws SQLException;
	
	/**
	 * Returns null while no default has been set; otherwise caches the default under the given
	 * name.
	 */
	public DataSource getDefaultManagedDataSource(String name);
	
	/**
	 * Every later managed request reuses this instance.
	 */
	public void setDefaultManagedDataSource(DataSource ds);
}

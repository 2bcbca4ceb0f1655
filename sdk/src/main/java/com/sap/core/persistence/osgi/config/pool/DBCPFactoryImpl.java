/*
 * Builds pooled DataSource objects on top of commons-dbcp and commons-pool and remembers them by
 * resource name. createPooledDataSource first looks in the shared DataSourceCache and then at the
 * default unmanaged instance, which is ignored in named persistence mode. Only after both miss
 * does it wrap the supplied DataSource under the instance lock. With pooling enabled it joins a
 * connection pool, a statement pool factory and a DataSourceConnectionFactory through a poolable
 * connection factory and exposes the pool as a PoolingDataSource; otherwise it returns the
 * supplied DataSource. The result is cached under the name and becomes the unmanaged default.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;
import com.sap.core.persistence.osgi.config.pool.trace.TraceableGenericObjectPool;
import com.sap.core.persistence.osgi.config.pool.util.PropertiesWrapper;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.dbcp.managed.XAConnectionFactory;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A DBCP factory implementation for dynamic creation of various classes used by DBCP facility.
 */
public class DBCPFactoryImpl implements DBCPFactory {
	/**
	 * Lower bound for the eviction interval, applied only when a positive minimum evictable idle
	 * time is configured: 120000 ms gives max(120000 / 4, 60000) = 60000 ms.
	 */
	private final static long MIN_TIME_BETWEEN_EVICTION_RUNS_MILLIS = 60 * 1000;

	/**
	 * Entries live in DataSourceCache's static map, so they are shared with every other
	 * DataSourceCache instance.
	 */
	private DataSourceCache cache = new DataSourceCache();

	private ILogger log = DefaultLogger.instance();

	/**
	 * Default {@link DataSource} instances which, once created, are reused for subsequent creation requests.
	 * The unmanaged default is not used in named persistence mode.
	 */
	private volatile DataSource defaultUnmanagedDataSource;
	/**
	 * Both defaults are volatile because they are read outside any lock; the managed one is only
	 * assigned through setDefaultManagedDataSource and does not depend on named mode.
	 */
	private volatile DataSource defaultManagedDataSource;

	/**
	 * Created eagerly at class load; the package-private constructor still allows more instances
	 * in this package, which would share the cache but not the defaults or the lock.
	 */
	private static final DBCPFactoryImpl dbcpFactory = new DBCPFactoryImpl();

	DBCPFactoryImpl() {
	}

	public static DBCPFactoryImpl getInstance() {
		return dbcpFactory;
	}

	/**
	 * Cache and default are checked without locking, then checked again inside synchronized
	 * (this), so threads racing on the same name build only one pool. poolProperties is read only
	 * when both checks miss.
	 */
	@Override
	public DataSource createPooledDataSource(final DataSource ds,
			Properties poolProperties, final String name) {
		DataSource dataSource = cache.get(name);
		if (dataSource != null) {
			log.debug("Unmanaged DataSource instance [" + dataSource
					+ "] for resource [" + name
					+ "] is returned from the cache.");
			return dataSource;
		}

		/*
		 * find out if a default DataSource instance was created
		 */
		dataSource = getDefaultUnmanagedDataSource(name);
		if (dataSource != null) {
			return dataSource;
		}

		synchronized (this) {
			/*
			 * find out if a default DataSource instance was created on behalf another thread already
			 */
			dataSource = cache.get(name);
			if (dataSource != null) {
				return dataSource;
			}
			dataSource = getDefaultUnmanagedDataSource(name);
			if (dataSource != null) {
				return dataSource;
			}

			// Pooling is on only for the value true in any letter case; a missing property gives
			// null, and the supplied DataSource is returned unwrapped.
			final String enablePooling = poolProperties
					.getProperty("com.sap.persistence.jdbc.connection.pool.enabled");
			if ("true".equalsIgnoreCase(enablePooling)) {
				// create pool and statement factories from the required properties
				GenericObjectPool connectionPool = createConnectionPool(
						poolProperties, name);
				// This is null when statement pooling is disabled, and the null is passed on to
				// the poolable factory.
				KeyedObjectPoolFactory statementPool = createStatementPoolFactory(poolProperties);

				// create a datasource connection factory constructed
				// out of the provided datasource, which will be used
				// by the poolable to create new connections
				String alternativePassword = poolProperties.getProperty("javax.persistence.jdbc.password.alternative");
				// A blank alternative password counts as none, so DataSourceConnectionFactory
				// never switches to an empty or whitespace password.
				if (alternativePassword != null && alternativePassword.trim().isEmpty()) {
					alternativePassword = null;
				}
				DataSourceConnectionFactory connectionFactory = new DataSourceConnectionFactory(ds, alternativePassword);
				// the poolable factory will be automatically plugged into the pool
				createPoolableConnectionFactory(
						connectionFactory, connectionPool, statementPool);

				dataSource = createPooledDataSource(connectionPool);
				
				log.debug("New unmanaged DataSource instance [" + dataSource
						+ "] for resource [" + name + "] was created.");
			} else {
				// Without pooling, the caller's own DataSource is cached and, outside named mode,
				// is handed out for every other name as well.
				dataSource = ds;
				log.debug("The connection pooling is disabled so return directly the inner DataSource instance ["
						+ dataSource
						+ "] for resource [" + name + "].");
			}
			// The result is stored as the unmanaged default even in named mode;
			// getDefaultUnmanagedDataSource ignores the default there.
			cache.put(name, dataSource);
			setDefaultUnmanagedDataSource(dataSource);
			return dataSource;
		}
	}

	/**
	 * Returns the default unmanaged {@link DataSource} instance, if one was created and the framework is not in named mode.
	 */
	private DataSource getDefaultUnmanagedDataSource(String name) {
		// return immediately if the framework uses named persistence mode
		if (DataSourceCentral.getInstance()
				.getPersistenceServiceConfiguration().isNamedMode()) {
			return null;
		}

		// When a default exists, it is also cached under the requested name, so the next request
		// for that name is answered by the cache lookup alone. This returns null while no default
		// exists.
		DataSource dataSource = null;
		if (defaultUnmanagedDataSource != null) {
			dataSource = defaultUnmanagedDataSource;
			log.debug("A default unmanaged DataSource instance [" + dataSource
					+ "] was already created and will be used for resource ["
					+ name + "].");
			cache.put(name, dataSource);
		}
		return dataSource;
	}

	/**
	 * Unlike the unmanaged lookup, this does not check named mode. When a default exists it is
	 * cached under name and returned; otherwise null is returned and nothing is cached.
	 */
	@Override
	public DataSource getDefaultManagedDataSource(final String name) {
		DataSource dataSource = null;
		if (defaultManagedDataSource != null) {
			dataSource = defaultManagedDataSource;
			log.debug("A default managed DataSource instance [" + dataSource
					+ "] was already created and will be used for resource ["
					+ name + "].");
			cache.put(name, dataSource);
		}
		return dataSource;
	}

	@Override
	public void setDefaultManagedDataSource(DataSource ds) {
		// Replaces any earlier default; names already cached keep the instance they were given.
		defaultManagedDataSource = ds;
		log.debug("Default managed DataSource instance [" + defaultManagedDataSource
						+ "] was created and will be used from now on for all managed DataSource creation requests.");
	}

	private void setDefaultUnmanagedDataSource(DataSource ds) {
		defaultUnmanagedDataSource = ds;
		log.debug("Default unmanaged DataSource instance [" + defaultUnmanagedDataSource
						+ "] was created and will be used from now on for all unmanaged DataSource creation requests.");
	}

	/**
	 * Any factory other than an XAConnectionFactory fails the cast with a ClassCastException,
	 * which is rethrown unchanged. Only checked exceptions are wrapped into an SQLException that
	 * keeps the original as its cause.
	 */
	@Override
	public PoolableConnectionFactory createPoolableManagedConnectionFactory(
			ConnectionFactory xaConnectionFactory,
			KeyedObjectPoolFactory statementPoolFactory, ObjectPool connectionPool) throws SQLException {
		PoolableConnectionFactory connectionFactory = null;
		try {
			connectionFactory = new PoolableManagedConnectionFactoryAdapter((XAConnectionFactory) xaConnectionFactory,
					connectionPool, statementPoolFactory, null, 0, null, false, true, 2, null, null);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			SQLException sqle = new SQLException("Cannot create PoolableConnectionFactory (" + e.getMessage() + ")");
			sqle.initCause(e);
			throw sqle;
		}
		return connectionFactory;
	}

	/**
	 * createPooledDataSource discards the returned object; the call matters only for what the
	 * constructor does with connectionPool.
	 */
	private PoolableConnectionFactory createPoolableConnectionFactory(
			DataSourceConnectionFactory connectionFactory,
			GenericObjectPool connectionPool,
			KeyedObjectPoolFactory statementPool) {
		PoolableConnectionFactory poolableConnectionFactory = null;
		poolableConnectionFactory = new PoolableConnectionFactoryAdapter(
				connectionFactory, connectionPool, statementPool, null, false,
				true, 2);

		return poolableConnectionFactory;
	}

	private DataSource createPooledDataSource(GenericObjectPool connectionPool) {
		return new PoolingDataSource(connectionPool);
	}

	/**
	 * Statement pooling is on unless the property is explicitly false; when it is off, null is
	 * returned instead of a factory. A maxActive and maxIdle of -1 lift the per-key limits in
	 * commons-pool, so only maxTotal bounds the number of pooled statements.
	 */
	@Override
	public KeyedObjectPoolFactory createStatementPoolFactory(
			Properties poolProperties) {
		GenericKeyedObjectPoolFactoryAdapter stPool = null;
		PropertiesWrapper props = new PropertiesWrapper(poolProperties);

		if (props.getBoolean(
				"com.sap.persistence.jdbc.statement.pool.enabled", true)) {
			GenericKeyedObjectPool.Config stmtPoolConfig = new GenericKeyedObjectPool.Config();
			stmtPoolConfig.maxActive = -1;
			stmtPoolConfig.maxIdle = -1;
			stmtPoolConfig.maxTotal = getStatementPoolDefaultSize(props);

			// 0 selects commons-pool's WHEN_EXHAUSTED_FAIL policy rather than blocking or growing.
			stmtPoolConfig.whenExhaustedAction = 0;

			// An explicit max_total replaces the default only when positive. For example, 0 is
			// logged and the default stays, which is 256 when max_active is unset.
			Integer maxTotal = props
					.getInt("com.sap.persistence.jdbc.statement.pool.max_total");
			if (maxTotal != null) {
				if (maxTotal > 0) {
					stmtPoolConfig.maxTotal = maxTotal;
				} else {
					log.info("The property maxTotal must be a positive integer");
				}
			}
			logStatementPoolConfiguration(stmtPoolConfig);
			stPool = new GenericKeyedObjectPoolFactoryAdapter(null,
					stmtPoolConfig);
		} else {
			log.debug("Statement pooling is disabled");
		}
		return stPool;
	}

	/**
	 * Starts from fixed defaults, then applies each property that is present. With no properties,
	 * idle connections are unlimited and a borrow waits at most 60000 ms. Connections idle for
	 * 600000 ms become evictable, eviction runs every 600000 / 4 = 150000 ms, and each run tests
	 * as many connections as the default maxActive.
	 */
	@Override
	public GenericObjectPool createConnectionPool(
			Properties poolProperties, String dsName) {
		GenericObjectPool.Config connPoolConfig = new GenericObjectPool.Config();

		connPoolConfig.maxIdle = -1; 
		connPoolConfig.maxWait = 60000;
		connPoolConfig.minEvictableIdleTimeMillis = 600000;
		connPoolConfig.timeBetweenEvictionRunsMillis = connPoolConfig.minEvictableIdleTimeMillis / 4;
		connPoolConfig.numTestsPerEvictionRun = connPoolConfig.maxActive; // test every connection in each eviction run

		PropertiesWrapper propertiesWrapper = new PropertiesWrapper(poolProperties);
		// A non-positive max_active is logged as an error and ignored, which leaves maxActive and
		// numTestsPerEvictionRun at their defaults.
		Integer maxActive = propertiesWrapper.getInt("com.sap.persistence.jdbc.connection.pool.max_active");
		if (maxActive != null) {
			if (maxActive > 0) {
				connPoolConfig.maxActive = maxActive;
				// keep the number of tests per eviction run equal to the max connections
				connPoolConfig.numTestsPerEvictionRun = maxActive;
			} else {
				log.error("Cannot set maxActive with value " + maxActive);
			}
		}
		
		// max_wait_millis and min_idle are applied without any range check.
		Long maxWait = propertiesWrapper.getLong("com.sap.persistence.jdbc.connection.pool.max_wait_millis");
		if (maxWait != null) {
			connPoolConfig.maxWait = maxWait;
		}
		
		// The interval is recomputed only for a positive value, as a quarter of it but at least
		// 60000 ms: 600000 gives 150000, and 200000 gives 60000. A zero or negative value is
		// stored but keeps the 150000 ms interval.
		Long minEvictableIdleTimeMillis = propertiesWrapper.getLong("com.sap.persistence.jdbc.connection.pool.min_evictable_idle_time_millis");
		if (minEvictableIdleTimeMillis != null) {
			connPoolConfig.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
			if (connPoolConfig.minEvictableIdleTimeMillis > 0) {
				connPoolConfig.timeBetweenEvictionRunsMillis = Math.max(connPoolConfig.minEvictableIdleTimeMillis / 4,
					MIN_TIME_BETWEEN_EVICTION_RUNS_MILLIS);
			}
		}
		
		Integer minIdle = propertiesWrapper.getInt("com.sap.persistence.jdbc.connection.pool.min_idle");
		if (minIdle != null) {
			connPoolConfig.minIdle = minIdle;
		}

		logConnectionPoolConfiguration(connPoolConfig);
		// The pool is given a null factory; connections come from the poolable factory built
		// afterwards in createPooledDataSource.
		return new TraceableGenericObjectPool(null, connPoolConfig, dsName);
	}

	private void logConnectionPoolConfiguration(GenericObjectPool.Config connPoolConfig) {
		if (log.isDebugEnabled()) {
			log.debug("JDBC connection pool configuration: "
					+ "maxActive = " + connPoolConfig.maxActive
					+ ", maxWait = " + connPoolConfig.maxWait
					+ ",  minEvictableIdleTimeMillis =" + connPoolConfig.minEvictableIdleTimeMillis
					+ ", minIdle = " + connPoolConfig.minIdle);
		}
	}

	private void logStatementPoolConfiguration(GenericKeyedObjectPool.Config stmtPoolConfig) {
		if (log.isDebugEnabled()) {
			log.debug("JDBC statement pool configuration: " + "maxTotal = "
					+ stmtPoolConfig.maxTotal);
		}
	}

	/**
	 * Falls back to 8 connections when max_active is missing or not positive. Unset gives 8 * 32 =
	 * 256; max_active 20 gives 640.
	 */
	private int getStatementPoolDefaultSize(PropertiesWrapper propertiesWrapper) {
		Integer maxActive = propertiesWrapper.getInt("com.sap.persistence.jdbc.connection.pool.max_active");
		if (maxActive == null || maxActive <= 0) {
			maxActive = 8;
		}
		// 32 pooled statements per active connection
		return maxActive * 32;
	}

}

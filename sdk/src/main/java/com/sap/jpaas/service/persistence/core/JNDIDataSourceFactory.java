/*
 * Resolves JNDI references of type javax.sql.DataSource into data sources backed by OSGi services
 * and the persistence service configuration. getObjectInstance works out the reference's full name
 * and picks a path by distribution: outside Java EE it looks up a registered DataSource service,
 * creating and registering a pooled one if none exists; under Java EE it returns a managed
 * (transactional) or unmanaged pooled source depending on the reference's transactionType. In
 * named mode each source is built from per-name creation properties through an OSGi
 * DataSourceFactory chosen by driver class and version, and wrapped for tracing; otherwise a
 * DataSourceFactoryEE service supplies the connections. The configuration and the managed-source
 * cache are created lazily and then kept by the instance.
 */
package com.sap.jpaas.service.persistence.core;

import com.sap.core.persistence.distroinfo.DistroVersionInfo;
import com.sap.core.persistence.jdbc.trace.TraceableDataSource;
import com.sap.core.persistence.osgi.config.DataSourceCreationProperties;
import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;
import com.sap.core.persistence.osgi.config.IPersistenceServiceConfiguration;
import com.sap.core.persistence.osgi.config.JdbcDriverMapper;
import com.sap.core.persistence.osgi.config.Version;
import com.sap.core.persistence.osgi.config.internal.DataSourceFactoryEE;
import com.sap.core.persistence.osgi.config.pool.DBCPFactory;
import com.sap.core.persistence.osgi.config.pool.DBCPFactoryImpl;
import com.sap.core.persistence.osgi.config.pool.DataSourceCache;
import com.sap.core.persistence.osgi.config.pool.DataSourceCentral;
import com.sap.core.persistence.osgi.config.pool.JavaEEManagedDataSource;

import java.sql.SQLException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

import org.apache.commons.dbcp.managed.BasicManagedDataSource;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.jdbc.DataSourceFactory;

public class JNDIDataSourceFactory implements ObjectFactory {
	/**
	 * Compared with the reference's class name after trimming, so surrounding whitespace in the
	 * reference still matches.
	 */
	static final String RESOURCE_REFERENCE_TYPE = "javax.sql.DataSource";
	private ILogger log = DefaultLogger.instance();
	/**
	 * Used by the unmanaged and on-lookup paths to wrap a raw data source in a pool; replaceable
	 * through setPooledDSProvider.
	 */
	private DBCPFactory pooledDSProvider = DBCPFactoryImpl.getInstance();

	private BundleContext context;
	/**
	 * Stays null until the first getPersistenceServiceConfiguration call, unless the second
	 * constructor supplies it.
	 */
	private IPersistenceServiceConfiguration persistenceServiceConfiguration = null;
	/**
	 * Holds the managed data sources created in named mode, keyed by name, so repeated lookups of
	 * one name return the same instance and a name cannot switch between managed and unmanaged.
	 */
	private DataSourceCache managedDataSourceCache;

	/**
	 * The constructor for the factory instance. Obtains the bundle context
	 * from the bundle that contains this class.
	 */
	public JNDIDataSourceFactory() {
		// getBundle returns null when the class was not loaded by an OSGi bundle, so construction
		// fails at once rather than leaving context null.
		final Bundle bundle = FrameworkUtil.getBundle(JNDIDataSourceFactory.class);
		if (bundle != null) {
			this.context = bundle.getBundleContext();
		} else {
			throw new IllegalStateException("Cannot obtain the bundle for class " + JNDIDataSourceFactory.class);
		}
	}

	/**
	 * Create a data source factory instance for the specified bundle context
	 * and persistence configuration.
	 *
	 * @param bc
	 *            The bundle context of the data source factory bundle
	 * @param psc
	 *            The persistence service configuration instance.
	 */
	public JNDIDataSourceFactory(BundleContext bc, IPersistenceServiceConfiguration psc) {
		// psc may be null; getPersistenceServiceConfiguration then fetches it on first use.
		this.context = bc;
		this.persistenceServiceConfiguration = psc;
	}

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception {

		// Returning null tells JNDI this factory cannot create the object, so lookups before the
		// configuration is available do not throw here.
		IPersistenceServiceConfiguration psc = getPersistenceServiceConfiguration();
		if (psc == null) {
			return null;
		}
		DataSource dataSource = null;
		if (obj instanceof Reference) {
			Reference resRef = (Reference) obj;
			// Objects that are not References, or References of another class, fall through and
			// yield null.
			if (resRef.getClassName().trim().equals(RESOURCE_REFERENCE_TYPE)) {
				String fullName = null;
				RefAddr resRefName = resRef.get("ResourceRefName");
				if (resRefName != null) {
					fullName = (String) resRefName.getContent();
				}
				// Without a ResourceRefName address the short JNDI name is used as the data source
				// name.
				if (fullName == null) {
					log.info("Property \"ResourceRefName\" not available for data source reference with short name \""
							+ name + "\". Using short name instead.");
					fullName = name.toString();
				}
				if (DistroVersionInfo.isJavaEE()) {
					dataSource = getDataSourceForVersion2(fullName, resRef);
				} else {
					dataSource = getDataSourceForVersion1(fullName);
				}
			}
		}
		return dataSource;
	}

	protected DataSource getDataSourceForVersion1(String name) throws InvalidSyntaxException, NamingException,
			SQLException {

		log.debug("<JNDIDataSourceFactory:> Request for a DataSource with resource name [" + name
				+ "] will be processed.");
		// A null name yields null rather than an exception.
		if (name == null) {
			return null;
		}

		IPersistenceServiceConfiguration psc = getPersistenceServiceConfiguration();
		// Named mode resolves the given name; otherwise the name is ignored and only the service
		// registered as "default" is returned.
		if (psc.isNamedMode()) {
			// find data source instance for the provided name, i.e. look it up
			// in the bundle context
			DataSource dataSource = getDataSourceFromBundleContext(name);
			if (dataSource == null) {
				// If no data source service is found in the bundle context,
				// create it on-the-fly from the jdbc and pooling properties
				// (if available).
				dataSource = createDataSourceOnLookup(name);
			}
			// Both the service lookup and on-the-fly creation failed, so the lookup fails with a
			// NamingException.
			if (dataSource == null) {
				throw new NamingException("Data source '" + name + "' not available.");
			}
			return dataSource;
		} else {
			DataSource dataSource = getDataSourceFromBundleContext("default");
			if (dataSource == null) {
				throw new NamingException("Default data source not available.");
			}
			return dataSource;
		}
	}

	private DataSource getDataSourceForVersion2(String name, Reference resRef) throws NamingException, SQLException {
		DataSource dataSource;
		RefAddr transactionalAttr = resRef.get("transactionType");
		// Only an exact "non-transactional" value selects the unmanaged path; a missing attribute
		// or any other value yields a managed source.
		if (transactionalAttr != null && transactionalAttr.getContent().equals("non-transactional")) {
			dataSource = getUnmanagedDataSource(name);
		} else {
			dataSource = getManagedDataSource(name);
		}
		return dataSource;
	}

	/**
	 * Created on first use rather than in the constructors.
	 */
	private DataSourceCache getManagedDataSourceCache() {
		if (this.managedDataSourceCache == null) {
			this.managedDataSourceCache = new DataSourceCache();
		}
		return this.managedDataSourceCache;
	}

	protected DataSource getUnmanagedDataSource(String name) throws NamingException, SQLException {
		log.debug("<JNDIDataSourceFactory:> Request for non-transactional/unmanaged DataSource with resource name ["
				+ name + "] will be processed.");

		IPersistenceServiceConfiguration psc = getPersistenceServiceConfiguration();
		if (psc.isNamedMode()) {
			DataSourceCreationProperties dscp = psc.getDataSourceCreationProperties(name);
			if (dscp != null) {
				// Null when the creation properties carry no JDBC properties or no matching
				// DataSourceFactory service is registered; both cases end in the
				// NoConnectionDataSource below.
				DataSource traceableDataSource = createTraceableDataSource(dscp.getJdbcProperties());
				if (traceableDataSource != null) {
					DataSource dataSource = this.pooledDSProvider.createPooledDataSource(traceableDataSource,
							dscp.getPoolProperties(), name);
					// A BasicManagedDataSource here means the name is already bound to a managed
					// source, and the unmanaged path refuses it instead of returning it.
					if (dataSource instanceof BasicManagedDataSource) {
						throw new NamingException("The data source name " + name
								+ " is already registered as managed datasource");
					}
					return dataSource;
				}
			}
			log.warn("Couldn't create an unmanaged data source for data source name: "
					+ name
					+ ". In case this application requires database access, double check your bindings.");
			// Returns a NoConnectionDataSource instead of failing the lookup, after logging the
			// warning.
			return new NoConnectionDataSource(name);
		} else {
			DataSourceFactoryEE dataSourceFactory = lookupDSFactory();
			return this.pooledDSProvider.createPooledDataSource(dataSourceFactory.createDataSource(),
					dataSourceFactory.getPoolProperties(), name);
		}
	}

	protected DataSource getManagedDataSource(String name) throws NamingException, SQLException {
		log.debug("<JNDIDataSourceFactory:> Request for transactional/managed DataSource with resource name [" + name
				+ "] will be processed.");

		IPersistenceServiceConfiguration psc = getPersistenceServiceConfiguration();
		if (psc.isNamedMode()) {
			// The cache is checked first so the same managed instance is reused; a cached entry
			// that is not a BasicManagedDataSource makes this lookup fail.
			DataSource dataSource = getManagedDataSourceCache().get(name);
			if (dataSource != null) {
				if (!(dataSource instanceof BasicManagedDataSource)) {
					throw new NamingException("The data source name " + name
							+ " is already registered as unmanaged datasource");
				}
			} else {
				DataSourceCreationProperties dscp = psc.getDataSourceCreationProperties(name);
				if (dscp != null) {
					DataSource traceableDataSource = createTraceableDataSource(dscp.getJdbcProperties());
					if (traceableDataSource != null) {
						dataSource = new JavaEEManagedDataSource(traceableDataSource, dscp.getPoolProperties(), name,
								true);
						// Only successfully created sources are cached; the NoConnectionDataSource
						// fallback is not, so a later lookup of the same name tries creation
						// again.
						getManagedDataSourceCache().put(name, dataSource);
					}
				}
			}
			if (dataSource == null) {
				log.warn("Couldn't create a managed data source for data source name: "
						+ name
						+ ". In case this application requires database access, double check your bindings.");
				dataSource = new NoConnectionDataSource(name);
			}
			return dataSource;
		} else {
			DataSourceFactoryEE dataSourceFactory = lookupDSFactory();
			// Outside named mode nothing is cached, so every lookup builds a new managed data
			// source from the EE factory.
			return new JavaEEManagedDataSource(dataSourceFactory.createDataSource(),
					dataSourceFactory.getPoolProperties(), name);
		}
	}

	private DataSourceFactoryEE lookupDSFactory() throws NamingException {
		// Two separate failures are reported: no DataSourceFactoryEE service registered, or the
		// service no longer obtainable from its reference.
		ServiceReference<?> reference = context.getServiceReference(DataSourceFactoryEE.class.getName());
		if (reference == null) {
			throw new NamingException("Managed data source not available.");
		}
		DataSourceFactoryEE dataSourceFactory = (DataSourceFactoryEE) context.getService(reference);
		if (dataSourceFactory == null) {
			throw new NamingException("Default data source not available.");
		}
		return dataSourceFactory;
	}

	void setPooledDSProvider(DBCPFactory pooledDSProvider) {
		this.pooledDSProvider = pooledDSProvider;
	}

	protected IPersistenceServiceConfiguration getPersistenceServiceConfiguration() {
		// Fetched once from DataSourceCentral and kept; a null result is fetched again on the next
		// call.
		if (persistenceServiceConfiguration == null) {
			persistenceServiceConfiguration = DataSourceCentral.getInstance().getPersistenceServiceConfiguration();
		}
		return persistenceServiceConfiguration;
	}

	private DataSource getDataSourceFromBundleContext(String dsName) throws InvalidSyntaxException {
		DataSource dataSource = null;
		// For dsName "sales" the filter is "(dataSourceName=sales)"; when several services match,
		// the first reference returned is used.
		ServiceReference[] references = context.getServiceReferences(DataSource.class.getName(), "(dataSourceName="
				+ dsName + ")");
		if (references != null && references.length > 0) {
			dataSource = (DataSource) context.getService(references[0]);
		}
		return dataSource;
	}

	private DataSourceFactory getDataSourceFactoryFromBundleContext(Properties jdbcProperties) {
		DataSourceFactory dataSourceFactory = null;

		/*
		 * Get the versioned data source factory (if available) based on platform
		 * JDBC driver and server versions.
		 */
		String driverClass = jdbcProperties.getProperty("osgi.jdbc.driver.class");
		// The driver version is derived from the configured server version and may be null, in
		// which case the filter matches on driver class alone.
		JdbcDriverMapper jdbcDriverMapper = JdbcDriverMapper.createJdbcDriverMapper(driverClass);
		String serverVersion = jdbcProperties.getProperty("com.sap.cloud.persistence.server.version");
		Version driverVersion = jdbcDriverMapper.getDriverVersion(serverVersion);

		// Example: driver class x.Driver with version 1.2 gives
		// "(&(osgi.jdbc.driver.class=x.Driver)(osgi.jdbc.driver.version=1.2))".
		String filterString = createFilterString(driverClass, driverVersion == null ? null : driverVersion.toString());
		try {
			ServiceReference[] references = context.getServiceReferences(DataSourceFactory.class.getName(),
					filterString);
			if (references != null && references.length > 0) {
				dataSourceFactory = (DataSourceFactory) context.getService(references[0]);
			}
		} catch (InvalidSyntaxException e) {
			// A malformed filter is only logged, and the method returns null, which callers treat
			// as no factory available.
			log.error(e.toString());
		}
		return dataSourceFactory;
	}

	/**
	 * Without a version the result is "(&(osgi.jdbc.driver.class=x.Driver))", an AND with a single
	 * term.
	 */
	private String createFilterString(String driverClass, String driverVersion) {
		StringBuilder filterBuilder = new StringBuilder();
		filterBuilder.append("(&(");
		filterBuilder.append("osgi.jdbc.driver.class");
		filterBuilder.append("=");
		filterBuilder.append(driverClass);
		filterBuilder.append(")");
		if (driverVersion != null) {
			filterBuilder.append("(");
			filterBuilder.append("osgi.jdbc.driver.version");
			filterBuilder.append("=");
			filterBuilder.append(driverVersion);
			filterBuilder.append(")");
		}
		filterBuilder.append(")");
		String filterString = filterBuilder.toString();
		log.debug("JNDIDataSourceFactory.createFilterString(): Filter = " + filterString);
		return filterString;
	}

	private DataSource createTraceableDataSource(Properties jdbcProperties) throws SQLException {
		DataSource dataSource = null;
		// Null JDBC properties or no matching factory leave the result null, which every caller
		// checks or passes on.
		if (jdbcProperties != null) {
			DataSourceFactory dsFactory = getDataSourceFactoryFromBundleContext(jdbcProperties);
			if (dsFactory != null) {
				DataSource jdbcDriverDatasource = dsFactory.createDataSource(jdbcProperties);
				// The driver's data source is wrapped in a TraceableDataSource before any pooling
				// is applied.
				dataSource = new TraceableDataSource(jdbcDriverDatasource);
			}
		}
		return dataSource;
	}

	private DataSource createDataSourceOnLookup(String dsName) throws SQLException {
		DataSource dataSource = null;
		DataSourceCreationProperties dscp = getPersistenceServiceConfiguration().getDataSourceCreationProperties(
				dsName);
		if (dscp != null) {
			DataSource traceableDataSource = createTraceableDataSource(dscp.getJdbcProperties());
			// The traceable source, which may be null, is handed to the pool provider together
			// with the per-name pool properties.
			dataSource = this.pooledDSProvider.createPooledDataSource(traceableDataSource, dscp.getPoolProperties(),
					dsName);
			if (dataSource != null) {
				Dictionary<String, Object> serviceProperties = new Hashtable<String, Object>();
				serviceProperties.put("dataSourceName", dsName);
				// Registering under dataSourceName lets the next getDataSourceFromBundleContext
				// call for this name find the service instead of creating another pool.
				this.context.registerService(DataSource.class.getName(), dataSource, serviceProperties);
			}
		}
		if (dataSource == null) {
			// Reached when no creation properties exist for the name or the pool provider returned
			// null; the caller then throws a NamingException.
			log.error("Couldn't create a data source for data source name: " + dsName);
		}
		return dataSource;
	}
}

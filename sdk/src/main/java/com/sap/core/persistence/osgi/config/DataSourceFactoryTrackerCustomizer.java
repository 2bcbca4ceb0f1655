package com.sap.core.persistence.osgi.config;

import com.sap.core.persistence.jdbc.trace.TraceableDataSource;
import com.sap.core.persistence.osgi.config.internal.DataSourceFactoryEE;
import com.sap.core.persistence.osgi.config.pool.DBCPFactory;
import com.sap.core.persistence.osgi.config.pool.DBCPFactoryImpl;
import com.sap.core.persistence.osgi.config.pool.DataSourceCentral;

import java.sql.SQLException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.jdbc.DataSourceFactory;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Customizer for DataSourceFactory service implementation. Registers a pooled
 * DataSource service and, when not in named mode, the DataSourceFactoryEE
 * service in the OSGi service registry.
 */
class DataSourceFactoryTrackerCustomizer implements
		ServiceTrackerCustomizer {

	private final BundleContext bundleContext;
	private final ILogger log;
	private final EMFProvider emfProvider;

	ServiceRegistration dataSourceRegistration = null;
	ServiceRegistration factoryRegistration = null;
	
	// Default pool factory is the DBCP implementation
	// Can be set to something else by the setPooledDataSourceFactory() method.
	DBCPFactory poolFactory;
	
	/**
	 * JDBC parameters
	 */
	private Properties jdbcProperties;
	/**
	 * Connection pool parameters
	 */
	private Properties poolProperties;

	public DataSourceFactoryTrackerCustomizer(BundleContext bundleContext,
			ILogger log, Map<String, Object> connectionProperties, EMFProvider emfProvider) {
		super();
		this.bundleContext = bundleContext;
		this.log = log;
		// Named mode is read once, at construction, for both property sets; a later change of mode
		// does not affect them.
		this.jdbcProperties = PersistenceUtil.extractJDBCProperties(connectionProperties, this.isNamedMode());
		this.emfProvider = emfProvider;
		this.poolProperties = PersistenceUtil.extractConnectionPoolParameters(connectionProperties, isNamedMode());
		this.poolFactory = DBCPFactoryImpl.getInstance();
	}

	
	/**
	 * @return the factory which will be used to create data sources with
	 * connection pooling.
	 */
	public DBCPFactory getPooledDataSourceFactory() {
		return poolFactory;
	}


	/**
	 * Set the factory which will be used to create DataSources with
	 * connection pooling. 
	 * Note: must be set before addingService() method is invoked, otherwise it has no effect.
	 * @param poolFactory
	 */
	public void setPooledDataSourceFactory(DBCPFactory poolFactory) {
		this.poolFactory = poolFactory;
	}


	@Override
	public Object addingService(ServiceReference serviceReference) {
		log.debug("DataSourceFactoryTrackerCustomizer.addingService()");

		// A registration is made only while its field is null, so a later matching factory service
		// leaves existing registrations in place.
		ServiceRegistration dataSourceBefore = dataSourceRegistration;
		ServiceRegistration factoryBefore = factoryRegistration;
		if (dataSourceRegistration == null)
			dataSourceRegistration = registerDataSource(serviceReference);
		if (factoryRegistration == null)
			factoryRegistration = registerDataSourceFactory(serviceReference);
		// Returning null tells the ServiceTracker not to track this reference, so removedService
		// is never called for it. Only a reference that made a registration is tracked.
		if (dataSourceRegistration == dataSourceBefore && factoryRegistration == factoryBefore)
			return null;
		return serviceReference;
	}

	@Override
	public void modifiedService(ServiceReference serviceReference,
			Object serviceRegistration) {
		log.debug("DataSourceFactoryTrackerCustomizer.modifiedService()");
	}

	@Override
	public void removedService(ServiceReference serviceReference,
			Object serviceRegistration) {
		log.debug("DataSourceFactoryTrackerCustomizer.removedService()");
		// Both fields are reset to null so that a later addingService can register again.
		unregisterDataSource(dataSourceRegistration);
		if (dataSourceRegistration != null)
			bundleContext.ungetService(serviceReference);
		dataSourceRegistration = null;
		unregisterFactory(factoryRegistration);
		if (factoryRegistration != null)
			bundleContext.ungetService(serviceReference);
		factoryRegistration = null;
	}

	/**
	 * Creates a traced, pooled DataSource from the driver's factory, registers
	 * it as a service and starts the EMF provider.
	 * 
	 * @param serviceReference
	 */
	ServiceRegistration registerDataSource(ServiceReference serviceReference) {
		log.debug("DataSourceFactoryTrackerCustomizer.registerDataSource()");
		DataSourceFactory factory = (DataSourceFactory) bundleContext
				.getService(serviceReference);
		DataSource dataSource;

		DataSource jdbcDriverDatasource;
		// The same value names the pool and becomes the service's dataSourceName property;
		// EMFProviderTrackerCustomizer looks up the DataSource whose name is "default".
		String dsName = (String) jdbcProperties.get("dataSourceName");
		// Pooling wraps the traced source, so every physical connection the pool opens goes
		// through TraceableDataSource.
		try {
			// Obtain JDBC level DataSource from driver
			jdbcDriverDatasource = factory.createDataSource(jdbcProperties);
			// Add tracing feature to driver obtained datasource
			DataSource traceableDataSource = new TraceableDataSource(jdbcDriverDatasource);
			
			// Add connection pooling
			dataSource = poolFactory.createPooledDataSource(traceableDataSource, poolProperties, dsName);
		} catch (SQLException e1) {
			log.error("DataSourceProvider: Could not create DataSource", e1);
			bundleContext.ungetService(serviceReference);
			// On failure nothing is registered and the EMF provider is not started.
			return null;
		}

		// Set the logical database name as a service parameter
		Dictionary<String, Object> serviceProperties = new Hashtable<String, Object>();
		serviceProperties.put("dataSourceName", dsName);
		
		ServiceRegistration reg = bundleContext.registerService(DataSource.class.getName(), dataSource, serviceProperties);
		
		// Switch on JPA
		emfProvider.start();

		return reg;
	}

	/**
	 * Registers the DataSourceFactoryEE service. Not registered in named mode.
	 * 
	 * @param serviceReference
	 */
	ServiceRegistration registerDataSourceFactory(
			ServiceReference serviceReference) {
		// Because this leaves factoryRegistration null, the mode is checked again for each new
		// matching factory service.
		if (this.isNamedMode())
			return null;
		log.debug("DataSourceFactoryTrackerCustomizer.registerDataSourceFactory()");
		DataSourceFactory factory = (DataSourceFactory) bundleContext
				.getService(serviceReference);
		return bundleContext.registerService(
				DataSourceFactoryEE.class.getName(),
				new DataSourceFactoryEE(factory, this.jdbcProperties, this.poolProperties), null);
	}

	void unregisterDataSource(ServiceRegistration reg) {
		log.debug("DataSourceFactoryTrackerCustomizer.unregisterDataSource()");
		if (reg != null) {
			log.info("Going to unregister: " + reg.toString());
			//stop JPA emfs if any
			emfProvider.stop();
			reg.unregister();
		} else
			log.debug("No serviceRegistration found");
	}

	void unregisterFactory(ServiceRegistration reg) {
		log.debug("DataSourceFactoryTrackerCustomizer.unregisterFactory()");
		if (reg != null) {
			log.info("Going to unregister: " + reg.toString());
			reg.unregister();
		} else
			log.debug("No serviceRegistration found");
	}

	/**
	 * Checks in which mode we run, using the persistence service configuration
	 * held by the DataSourceCentral.
	 */
	private boolean isNamedMode() {
		DataSourceCentral dsc = DataSourceCentral.getInstance();
		IPersistenceServiceConfiguration persistenceServiceConfiguration = dsc.getPersistenceServiceConfiguration();
		if(persistenceServiceConfiguration == null) {
			//no persistence service configuration, so we are not in named mode
			return false;
		}
		return persistenceServiceConfiguration.isNamedMode();

	}

}

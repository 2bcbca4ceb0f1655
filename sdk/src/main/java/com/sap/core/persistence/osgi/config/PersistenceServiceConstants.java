/*
 * Property keys and default names shared by the configuration code: the standard
 * javax.persistence.jdbc keys, extended keys for data source name, server version and pool
 * settings, and the system property names read by the driver mappers.
 */
package com.sap.core.persistence.osgi.config;

public class PersistenceServiceConstants {
	
	public static final String JAVAX_PERSISTENCE_JDBC_URL = "javax.persistence.jdbc.url";
	public static final String JAVAX_PERSISTENCE_JDBC_USER = "javax.persistence.jdbc.user";
	public static final String JAVAX_PERSISTENCE_JDBC_PASSWORD = "javax.persistence.jdbc.password";
	/**
	 * Copied into the pool properties rather than the JDBC ones, and never overridden by system
	 * properties.
	 */
	public static final String JAVAX_PERSISTENCE_JDBC_ALTERNATIVE_PASSWORD = "javax.persistence.jdbc.password.alternative";
	public static final String JAVAX_PERSISTENCE_JDBC_DRIVER = "javax.persistence.jdbc.driver";

	// extended properties 
	public static final String COM_SAP_PERSISTENCE_JDBC_DSNAME = "com.sap.cloud.persistence.dsname"; 
	/**
	 * Its value is read through String.valueOf and must parse as true before system properties may
	 * override the pool settings.
	 */
	public static final String COM_SAP_PERSISTENCE_DEDICATED_DATABASE = "com.sap.persistence.dedicated.database"; 	
	public static final String COM_SAP_CLOUD_PERSISTENCE_SERVER_VERSION = "com.sap.cloud.persistence.server.version"; 
	
	/**
	 * Each pool key also has a per-data-source system property form, with the normalized data
	 * source name inserted after pool., e.g.
	 * com.sap.persistence.jdbc.connection.pool.default.max_active.
	 */
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_ENABLED = "com.sap.persistence.jdbc.connection.pool.enabled";
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_STACKTRACES_ENABLED = "com.sap.persistence.jdbc.connection.pool.stacktraces.enabled";
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MAX_ACTIVE = "com.sap.persistence.jdbc.connection.pool.max_active";
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MAX_WAIT = "com.sap.persistence.jdbc.connection.pool.max_wait_millis";
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MIN_EVICTABLE_IDLE_TIME = "com.sap.persistence.jdbc.connection.pool.min_evictable_idle_time_millis";
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MIN_IDLE = "com.sap.persistence.jdbc.connection.pool.min_idle";	
	
	public static final String COM_SAP_PERSISTENCE_JDBC_STATEMENT_POOL_ENABLED = "com.sap.persistence.jdbc.statement.pool.enabled";
	public static final String COM_SAP_PERSISTENCE_JDBC_STATEMENT_POOL_MAX_TOTAL = "com.sap.persistence.jdbc.statement.pool.max_total";	

	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_RETRY = "com.sap.persistence.jdbc.connection.retry";	

	/**
	 * Read from the map first, then as a system property, and passed on as
	 * closeHandlesByPhantomReference.
	 */
	public static final String COM_SAP_PERSISTENCE_JDBC_CONNECTION_PHANTOM_REFERENCES = "com.sap.persistence.jdbc.connection.closeHandlesByPhantomReference";	
		
	/**
	 * Used whenever named mode is off or no data source name is given.
	 */
	public static final String DEFAULT_DSNAME = "default";
	public static final String DEFAULT_DSNAME_MANAGED = "defaultManaged";
	
	/**
	 * Read by HanaJdbcDriverMapper and SybaseJdbcDriverMapper respectively to request a driver
	 * version.
	 */
	public static final String SYSTEM_PROPERTY_HANA_DRIVER_VERSION = "com.sap.cloud.persistence.hana.driver.version";
	public static final String SYSTEM_PROPERTY_ASE_DRIVER_VERSION = "com.sap.cloud.persistence.ase.driver.version";
	
}

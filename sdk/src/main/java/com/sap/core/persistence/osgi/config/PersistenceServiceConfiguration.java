package com.sap.core.persistence.osgi.config;

import com.sap.core.config.runtime.api.ConfigurationService;
import com.sap.core.config.util.ConfigurationException;
import com.sap.core.persistence.cache.Cache;
import com.sap.core.persistence.distroinfo.DistroVersionInfo;
import com.sap.core.persistence.osgi.config.internal.IConfigurationAdapter;
import com.sap.core.persistence.osgi.config.pool.DataSourceCentral;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.service.component.ComponentContext;

/**
 * OSGi component that resolves JDBC connection settings, from the Configuration Service if one is
 * bound and otherwise from its own component properties. In unnamed mode it starts one
 * DataSourceProvider; in named mode data sources are resolved per name.
 */
public class PersistenceServiceConfiguration implements IPersistenceServiceConfiguration {

	static final String PERSISTENCE_PATH_SUFFIX = "com.sap.core.persistence";
	static final String PERSISTENCE_PATH_SUFFIX_NAMED = PERSISTENCE_PATH_SUFFIX + "/named";

	static final String PROPERTIES_FILE_NAME = "persistence.properties";
	private ArrayList<DataSourceProvider> dataSourceProviders = new ArrayList<DataSourceProvider>();
	private ILogger log = DefaultLogger.instance();

	private ConfigurationService configurationService;
	private ComponentContext componentContext;

	private boolean namedMode = false;
	private boolean localServer = true;
	private Map<String, DataSourceCreationProperties> localDataSourceCreationProperties = new HashMap<String, DataSourceCreationProperties>();

	/**
	 * Holds path/file pairs for which the Configuration Service returned nothing, so repeated
	 * lookups skip the service. Every access is synchronized on the cache itself.
	 */
	private final Cache<String, String> negativeCache = new Cache<String, String>();
	
	/* OSGi bind */
	public void bindConfigurationAdapter(IConfigurationAdapter configurationAdapter) {
		log.debug("PersistenceServiceConfiguration.bindConfigurationAdapter()");
		configurationService = configurationAdapter.getConfigurationService();
		log.debug("ConfigurationAdapter returned ConfigurationService[" + configurationService + "]");
	}
	
	/* OSGi unbind */
	public void unbindConfigurationAdapter(IConfigurationAdapter configurationService) {
		log.debug("PersistenceServiceConfiguration.unbindConfigurationAdapter()");
		this.configurationService = null;
	}

	/* OSGi service lifecycle activate */
	public void activate(ComponentContext ctx) {

		log.debug("PersistenceServiceConfiguration.activate()");
		DataSourceCentral.getInstance().setPersistenceServiceConfiguration(this);

		componentContext = ctx;
		
	    /* try to access properties via the Configuration Service (and thus via
		 * the ConfigurationAdapter implementation) */
		Map<String, Object> connectionProperties = null;
		String propertyRetrievalMethod = null;
		// A bound Configuration Service marks this as a non-local server. It is only seen here if
		// the bind ran before activate.
		if (configurationService != null) {
			localServer = false;
			
			propertyRetrievalMethod = "Configuration Service ";
			connectionProperties = extractConnectionPropertiesFromConfigurationService(configurationService);
			// Only a null result falls back to ConfigAdmin. A property set that is present but
			// invalid ends activation with no data source.
			if (connectionProperties != null) {
				boolean isValid = validateProperties(connectionProperties, propertyRetrievalMethod);
				if (!isValid) {
					return;
				}
			}
		}

		if (connectionProperties == null) {

			/* collect connection parameters from environment and transform them into a Map */
			propertyRetrievalMethod = "OSGi ConfigAdmin ";
			connectionProperties = extractConnectionProperties(ctx);
		}

		/* if we reach this point in the method we have properties */
		log.info("PersistenceServiceConfiguration: will use connection properties from " + propertyRetrievalMethod);

		detectNamedMode(connectionProperties);

		// Named mode on a non-local server starts nothing here; data sources are resolved later
		// through getDataSourceCreationProperties.
		if (isNamedMode()) {
			if (isLocalServer()) {
				LocalMultiConnectionPropertiesHandler myLocalConfigHandler = new LocalMultiConnectionPropertiesHandler();

				Map<String, Map<String, Object>> multiConnectionProperties = myLocalConfigHandler.extractConnectionProperties(connectionProperties);

				// Under Java EE, only the creation properties are kept, keyed by dataSourceName.
				// Otherwise a provider is started for each connection.
				if(DistroVersionInfo.isJavaEE()) {
					for(Map<String, Object> props : multiConnectionProperties.values()) {
						Properties jdbcProperties = PersistenceUtil.extractJDBCProperties(props, this.isNamedMode());
						Properties poolProperties = PersistenceUtil.extractConnectionPoolParameters(props, this.isNamedMode());
						String dsName = jdbcProperties.getProperty("dataSourceName");
						DataSourceCreationProperties dscp = new DataSourceCreationProperties(jdbcProperties, poolProperties); 
						// A repeated dataSourceName replaces the earlier entry.
						localDataSourceCreationProperties.put(dsName, dscp);
					}
				} else {
					for(Map<String, Object> props : multiConnectionProperties.values()) {
						createDataSource(props, propertyRetrievalMethod);
					}
				}
				return;
			}
		} else {
			createDataSource(connectionProperties, propertyRetrievalMethod);
		}

	}

	/**
	 * Can only switch named mode on, never back off.
	 */
	void detectNamedMode(Map<String, Object> connectionProperties) {

		if (connectionProperties == null) {
			log.info("PersistenceServiceConfiguration: Connection properties are null.");
			activateNamedMode();
			// return here so that checkIfAllKeysForUnnamedModeAreMissing
			// does not run into an NPE
			return;
		}

		if (checkIfAllKeysForUnnamedModeAreMissing(connectionProperties)) {
			log.info("PersistenceServiceConfiguration: Connection properties completely missing for unnamed mode.");
			activateNamedMode();
			return;
		}

	}


	private void createDataSource(Map<String, Object> connectionProperties, String propertyRetrievalMethod) {
		/* fill legacy properties, to ensure that deprecated property names are still working */
		PersistenceUtil.addLegacyProperties(connectionProperties);

		/* check if property data is valid */
		if (!validateProperties(connectionProperties, propertyRetrievalMethod)) {
			return;
		}

		log.info("PersistenceServiceConfiguration: Connection properties are fine. Going to start DataSource and EMF providers");

		EMFProvider emfProvider = new EMFProvider(connectionProperties, componentContext.getBundleContext());
		String jdbcDriverName = (String)connectionProperties.get("javax.persistence.jdbc.driver");
		DataSourceProvider dsp = new DataSourceProvider(emfProvider, connectionProperties
				, componentContext.getBundleContext(), JdbcDriverMapper.createJdbcDriverMapper(jdbcDriverName));
		
		// If start throws, the provider is never added and deactivate will not stop it.
		dsp.start();
		
		dataSourceProviders.add(dsp);
	}

	private boolean validateProperties(Map<String, Object> connectionProperties, String propertyRetrievalMethod) {
		if (!validateJDBCSettings(connectionProperties)) {
			log.error("Persistence error: " + propertyRetrievalMethod + "was used to retrieve connection properties, but"
					+ " didn't deliver a valid property set. ");
			return false;
		}

		return true;
	}

	/* OSGi service lifecycle deactivate */
	public void deactivate(ComponentContext ctx) {
		log.debug("PersistenceServiceConfiguration.deactivate()");
		
		for (DataSourceProvider dsp : dataSourceProviders) {
			if (dsp != null) {
				dsp.stop();
			}
		}
		// Cleared so that a later activate begins with no stale providers.
		dataSourceProviders.clear();
	}

	/**
	 * Retrieve connections settings from the Configuration Service and return
	 * them as map.
	 *
	 * @param configurationService
	 *            the central access point to SAP HANA Cloud Platform
	 *            configuration data
	 * @return a map holding the property data, or null in case of error
	 */
	Map<String, Object> extractConnectionPropertiesFromConfigurationService(ConfigurationService configurationService) {
		return extractConnectionPropertiesFromConfigurationService(configurationService, PERSISTENCE_PATH_SUFFIX, PROPERTIES_FILE_NAME);
	}

	/**
	 * Retrieve connections settings from the Configuration Service and return
	 * them as map.
	 *
	 * @param configurationService
	 *            the central access point to SAP HANA Cloud Platform
	 *            configuration data
	 * @param path
	 *            relative path in the HCP configuration
	 * @param file
	 * 			      relative file name+extension in configuration space to look for
	 *
	 * @return a map holding the property data, or null in case of error
	 */
	private Map<String, Object> extractConnectionPropertiesFromConfigurationService(ConfigurationService configurationService, String path, String file) {

		log.debug("Trying to retrieve connection properties from the configuration service");

		// For example, "com.sap.core.persistence" and "persistence.properties" give
		// "com.sap.core.persistence/persistence.properties".
		final String combinedPath = path + '/' + file;

		Properties props = null;

		synchronized(negativeCache) {
			if(negativeCache.get(combinedPath) != null) {
				log.debug("Found configuration request for " + path + " : " + file +" in negative cache.");
				return null;
			}
		}

		try {
			props = configurationService.getBaseConfiguration(path, file);
		} catch(ConfigurationException e) {
			// a FileNotFoundException as direct cause is an ordinary case
			// which is not logged
			if (!(e.getCause() instanceof FileNotFoundException)) {
				log.error("Error while retrieving persistence properties from the configuration service.", e);
			}
		}

		// Any ConfigurationException also leaves props null, so failed lookups are negatively
		// cached just like missing files.
		if(props == null) {
			log.info("No properties found in the configuration service for " + path + " : " + file);
			synchronized(negativeCache) {
				negativeCache.cache(combinedPath, combinedPath);
			}
			return null;
		}

		return copyPropertiesToMap(props);
	}

	/**
	 * Return a new map which contains all properties of the component context
	 * except "component.name" and "service.id".
	 *
	 * @param ctx the component context
	 * @return a map with the connection properties
	 */
	static Map<String, Object> extractConnectionProperties(ComponentContext ctx) {
		Dictionary<String, Object> componentProperties = ctx.getProperties();

		Map<String, Object> properties = copyPropertiesToMap(componentProperties);
		// These are keys the OSGi framework adds, not connection settings.
		properties.remove("component.name");
		properties.remove("service.id");
		return properties;
	}

	private boolean validateJDBCSettings(Map<String, Object> properties) {

		// All four keys are required. Only null fails, so an empty string passes, and a non-String
		// value throws ClassCastException.
		String[] keys = {
				"javax.persistence.jdbc.driver",
				"javax.persistence.jdbc.url",
				"javax.persistence.jdbc.user",
				"javax.persistence.jdbc.password" };

		boolean complete = true;

		// Checks every key rather than stopping at the first missing one, so each gap is logged.
		for (String key : keys) {
			String value = (String)properties.get(key);
			if (value == null) {
				log.error(key + " not set");
				complete = false;
			}
		}

		return complete;
	}

	/**
	 * Return a new map which contains all properties, string values are trimmed.
	 *
	 * @param props the properties
	 * @return a map with the properties
	 */
	private static Map<String, Object> copyPropertiesToMap(Dictionary<? extends Object, Object> props) {
		Map<String, Object> result = new HashMap<String, Object>();

		Enumeration<? extends Object> keys = props.keys();
		while (keys.hasMoreElements()) {
			// A non-String key throws ClassCastException.
			String key = (String)keys.nextElement();

			Object value = props.get(key);
			if (value instanceof String) {
				// For example, " jdbc:x " is stored as "jdbc:x".
				value = ((String)value).trim();
			}
			result.put(key, value);
		}
		return result;
	}

	void setLogger(ILogger logger) {
		this.log = logger;
	}

	@Override
	public boolean isNamedMode() {
		return namedMode;
	}

	public boolean isLocalServer() {
		return localServer;
	}

	@Override
	public DataSourceCreationProperties getDataSourceCreationProperties(String dsName) {
		DataSourceCreationProperties dscp = null;
		if (isLocalServer()) {
			// A local server only knows the names stored at activation; any other name gives null.
			dscp = localDataSourceCreationProperties.get(dsName);
		} else {
			String path = PERSISTENCE_PATH_SUFFIX_NAMED;
			String fileName = dsName;

			// "a/b/c" gives path "com.sap.core.persistence/named/a/b" and file "c.properties".
			// "mydb" gives path "com.sap.core.persistence/named" and file "mydb.properties". A
			// null name throws NullPointerException here.
			int lastIndex = dsName.lastIndexOf("/");

			if (lastIndex != -1) {
				log.debug("Found slash in data source name, splitting up...");
			  path = path + "/" + fileName.substring(0, lastIndex);
			  fileName = fileName.substring(lastIndex +1);
			}

			fileName += ".properties";

			log.debug("path = " + path);
			log.debug("fileName = " + fileName);

			Map<String, Object> props = extractConnectionPropertiesFromConfigurationService(configurationService, path, fileName);

			if (props != null) {
				if (validateProperties(props, "Configuration Service at lookup time")) {
					// Added after validation, so the requested name travels with the property set
					// passed to PersistenceUtil.
					props.put("com.sap.cloud.persistence.dsname", dsName);
					Properties jdbcProperties = PersistenceUtil.extractJDBCProperties(props, this.isNamedMode());
					Properties poolProperties = PersistenceUtil.extractConnectionPoolParameters(props, this.isNamedMode());
					dscp = new DataSourceCreationProperties(jdbcProperties, poolProperties);
				}
			} else {
				log.warn("No properties found in the configuration service for data source name: " + dsName);
			}
		}

		if(dscp == null) {
			log.warn("Couldn't get data source creation properties for data source name: " + dsName);
		}

		return dscp;
	}

	private void activateNamedMode() {
		log.info("PersistenceServiceConfiguration: Named mode activated.");
		namedMode = true;
	}

	/**
	 * The presence of any one of the four keys means unnamed mode; the values are not checked.
	 */
	private boolean checkIfAllKeysForUnnamedModeAreMissing(Map<String, Object> connectionProperties) {
		if (connectionProperties.containsKey("javax.persistence.jdbc.driver")) {
			return false;
		}

		if (connectionProperties.containsKey("javax.persistence.jdbc.url")) {
			return false;
		}

		if (connectionProperties.containsKey("javax.persistence.jdbc.user")) {
			return false;
		}

		if (connectionProperties.containsKey("javax.persistence.jdbc.password")) {
			return false;
		}

		return true;
	}

}

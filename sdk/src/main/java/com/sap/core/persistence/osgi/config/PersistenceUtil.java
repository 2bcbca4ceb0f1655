/*
 * Static helpers for the persistence service: they turn a JPA-style property map into the JDBC and
 * pool Properties used to create a data source, build JMX object name strings, pick a validation
 * query from the database product name, and format durations. Pool settings come from the map,
 * with true as default for the two enable flags, and for a dedicated database are then overridden
 * by JVM system properties, per data source first. Both extract methods resolve the data source
 * name the same way, so pass them the same map and mode.
 */
package com.sap.core.persistence.osgi.config;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

public class PersistenceUtil {

    private static final String PERSISTENCE = "Persistence";
    private static final String CONNECTION_POOLS = "Persistence-ConnectionPools";
    public static final String NO_INFO_AVAILABLE = "<no info available>";

    /**
     * Returns the object name prefix to identify the Persistence MBeans
     */
    private static String createPreObjectName(String typeName) {
        // E.g. typeName Persistence gives com.sap.cloud.jmx:type=Persistence,name=, to which
        // callers append the bean name.
        return "com.sap.cloud.jmx:" + "type=" + typeName + ",name="; 
    }

    public static String getDBSpecificValidationQuery(Connection conn) throws SQLException {
        String ret = null;
        DatabaseMetaData databaseMetaData = conn.getMetaData();

        String databaseProductName = databaseMetaData.getDatabaseProductName();

        // Matching is exact on the product name the driver reports; any other name yields null.
        if ("ApacheDerby".equals(databaseProductName)) {
            ret = "VALUES 1";
        } else if ("HDB".equals(databaseProductName)) {
            ret = "SELECT 1 FROM DUMMY";
        } else if ("Adaptive Server Enterprise".equals(databaseProductName)) {
            ret = "SELECT getdate()";
        } else if ("SAP DB".equals(databaseProductName)) {
            ret = "SELECT 1 FROM DUAL";
        }

        return ret;
    }
    
    public static String fromNanosToProperUnit(long nanos) {
        // Values of one millisecond or more are rounded to whole ms and handed to
        // fromMsToProperUnit, so 59,999,999 nanos becomes 60000 ms and prints 1 min.
        if (nanos >= 1000000) {
            long ms = Math.round(((double) nanos)/1000000d);
            return fromMsToProperUnit(ms);
        } else if (nanos >= 1000) {
            // Rounding can reach the next threshold without switching unit: 999,999 nanos prints
            // 1000 mikros.
            return Math.round(((double) nanos)/1000d) + " mikros";
        } else {
            return nanos + " nanos";
        }
    }

    public static String fromMsToProperUnit(long ms) {
        // Halves round up: 90,000 ms is 1.5 min and prints 2 min, while 59,999 ms prints 60 s.
        if (ms >= 60000) {
            return Math.round(((double) ms)/60000d) + " min";
        } else if (ms >= 1000) {
            return Math.round(((double) ms)/1000d) + " s";
        } else {
            return ms + " ms";
        }
    }

    public static String createPersistenceObjectNameString(String name) {
        // E.g. name pool1 gives com.sap.cloud.jmx:type=Persistence,name=pool1.
        return createPreObjectName(PERSISTENCE) + name;
    }

    /**
     * JPA 1.0 providers named the connection settings eclipselink.jdbc.*; each of them that is set
     * fills the standard javax.persistence.jdbc.* key when that is missing.
     */
    public static void addLegacyProperties(Map<String, Object> properties) {
        for (String key : new String[] { "url", "user", "password", "driver" }) {
            Object legacyValue = properties.get("eclipselink.jdbc." + key);
            // A key mapped to null counts as missing, so the legacy value fills it; a non-null
            // standard value is never replaced.
            if (legacyValue != null && properties.get("javax.persistence.jdbc." + key) == null) {
                properties.put("javax.persistence.jdbc." + key, legacyValue);
            }
        }
    }

    public static String createConnectionPoolsObjectNameString(String name) {
        // Same layout as the Persistence names, with type Persistence-ConnectionPools.
        return createPreObjectName(CONNECTION_POOLS) + name;
    }
    
    /** Extract all JDBC properties needed for data source creation from <code>properties</code>. */
	public static Properties extractJDBCProperties(Map<String, Object> properties, boolean isNamedMode) {
		// Values are cast to String, so a non-String value throws ClassCastException.
		String driverName = (String) properties.get(PersistenceServiceConstants.JAVAX_PERSISTENCE_JDBC_DRIVER);
		String url = (String) properties.get(PersistenceServiceConstants.JAVAX_PERSISTENCE_JDBC_URL);		
		String user = (String) properties.get(PersistenceServiceConstants.JAVAX_PERSISTENCE_JDBC_USER);
		String password = (String) properties.get(PersistenceServiceConstants.JAVAX_PERSISTENCE_JDBC_PASSWORD);
		// Never null, since getDSName falls back to default.
		String dsName = getDSName(properties, isNamedMode);
		
		String serverVersion = (String) properties.get(PersistenceServiceConstants.COM_SAP_CLOUD_PERSISTENCE_SERVER_VERSION);
		String usePhantomReferences = (String) properties.get(PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_PHANTOM_REFERENCES);
		// A value in the map wins over the JVM system property of the same name.
		if (usePhantomReferences == null) {
			usePhantomReferences = java.lang.System.getProperty(PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_PHANTOM_REFERENCES);
		}
		
		Properties jdbcProperties = new Properties();
		// Properties rejects null values with NullPointerException, so driver, url, user and
		// password must all be present in the map; the optional entries below are guarded by null
		// checks instead.
		jdbcProperties.put("osgi.jdbc.driver.class", driverName);
		jdbcProperties.put("url", url);
		jdbcProperties.put("user", user);
		jdbcProperties.put("password", password);
		jdbcProperties.put("dataSourceName", dsName);
		
		if (usePhantomReferences != null) {
			jdbcProperties.put("closeHandlesByPhantomReference", usePhantomReferences);
		}
		
		if (serverVersion != null) {
			jdbcProperties.put(PersistenceServiceConstants.COM_SAP_CLOUD_PERSISTENCE_SERVER_VERSION, serverVersion);
		}

		return jdbcProperties;
	}

	/**
	 * Both enable flags default to true when absent; the other keys are copied only when present.
	 */
	public static Properties extractConnectionPoolParameters(Map<String, Object> properties, Boolean isNamedMode) {
		Properties poolProperties = new Properties();
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_ENABLED, "true");		
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_STATEMENT_POOL_ENABLED, "true");
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MAX_ACTIVE);
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MAX_WAIT);
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MIN_EVICTABLE_IDLE_TIME);
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MIN_IDLE);		
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_STATEMENT_POOL_MAX_TOTAL);
		copyPropertyIfSet(properties, poolProperties, PersistenceServiceConstants.JAVAX_PERSISTENCE_JDBC_ALTERNATIVE_PASSWORD);
		// Runs after the map copies so that matching system properties replace those values.
		poolProperties = extractConnectionPoolParametersFromJVMSystemProperties(properties, poolProperties, isNamedMode);
		return poolProperties;
	}

	/**
	 * Acts only when the dedicated database flag parses as true; otherwise poolProperties is
	 * returned unchanged.
	 */
	private static Properties extractConnectionPoolParametersFromJVMSystemProperties(Map<String, Object> properties, Properties poolProperties, boolean isNamedMode) {
		String dsName = getDSName(properties, isNamedMode);
		String normalizedName = normalize(dsName);
		Object dedicatedDatabase = properties.get(PersistenceServiceConstants.COM_SAP_PERSISTENCE_DEDICATED_DATABASE);
		// String.valueOf accepts both a Boolean and a String value; only the text true, in any
		// case, enables the override.
		if (dedicatedDatabase != null && Boolean.valueOf(String.valueOf(dedicatedDatabase))) {
			for (String key : Arrays.asList(
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_ENABLED,
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MAX_ACTIVE,
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MAX_WAIT,
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MIN_EVICTABLE_IDLE_TIME,
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_CONNECTION_POOL_MIN_IDLE,
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_STATEMENT_POOL_ENABLED,
							PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_STATEMENT_POOL_MAX_TOTAL)) {
				// E.g. data source jdbc/orders normalizes to jdbc.orders, turning
				// com.sap.persistence.jdbc.connection.pool.max_active into
				// com.sap.persistence.jdbc.connection.pool.jdbc.orders.max_active; each listed key
				// holds pool. once, so one insertion results.
				String specializedKey = key.replace("pool.", "pool." + normalizedName + ".");
				String property = System.getProperty(specializedKey);
				if (property == null) {
					// Falls back to the general system property; if neither is set, the value
					// copied from the map, or its default, stays.
					property = System.getProperty(key);
				}
				if (property != null) {
					poolProperties.put(key, property);
				}
			}
		}
		return poolProperties;
	}

	private static String normalize(String name) {
		// E.g. /jdbc/orders/ becomes .jdbc.orders. and then jdbc.orders once the leading and
		// trailing dots are trimmed.
		String s = name.replaceAll("/", ".");
		while (s.startsWith(".")) {
			s = s.substring(1);
		}
		while (s.endsWith(".")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static String getDSName(Map<String, Object> properties, Boolean isNamedMode) {
		String dsName = PersistenceServiceConstants.DEFAULT_DSNAME;
		// Outside named mode a provided name is ignored and default is used; a null isNamedMode
		// throws NullPointerException on unboxing.
		if (isNamedMode) {
			String providedDsName = (String) properties.get(PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_DSNAME);
			if (providedDsName != null) {
				dsName = providedDsName;
			}
		}
		return dsName;
	}

	/** Puts the entry <code>key</code> from <code>source</code> into <code>target</code> if it exists in <code>source</code> */
	private static void copyPropertyIfSet(Map<String, Object> source, Properties target, String key) {
		copyPropertyIfSet(source, target, key, null);
	}

	/** Puts the entry <code>key</code> from <code>source</code> into <code>target</code> if it exists in <code>source</code> else use the <code>def</code>  */
	private static void copyPropertyIfSet(Map<String, Object> source, Properties target, String key, String def) {
		// A non-String value throws ClassCastException; a key mapped to null is treated as absent.
		String val = (String) source.get(key);			
		if (val != null) {
			target.setProperty(key, val);
		} else if (def != null) {
			target.setProperty(key, def);
		}
	}
}

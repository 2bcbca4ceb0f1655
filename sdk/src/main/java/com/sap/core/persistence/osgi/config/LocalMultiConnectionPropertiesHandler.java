package com.sap.core.persistence.osgi.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to properties specifying multiple database connections
 * and creates separated JDBC property sets for every provided prefix.
 */
class LocalMultiConnectionPropertiesHandler {

	private ILogger log = DefaultLogger.instance();

	LocalMultiConnectionPropertiesHandler() { 
		// Nothing to do
	}

	/**
	 * Traverse all properties and eventually extract the JDBC properties for the specified connections and return them organized by data source name in a map.
	 * 
	 * @param properties
	 * @return maps the datasource name to the JDBC properties of every specified connection
	 */
	Map<String, Map<String, Object>> extractConnectionProperties(Map<String, Object> properties) {
		// A linked map keeps data sources in the order their prefixes were first seen.
		Map<String, Map<String, Object>> multiJdbcProperties = new LinkedHashMap<String, Map<String, Object>>();
		Collection<String> prefixList = extractPrefixList(properties.keySet());
		for (String prefix : prefixList) {
			Map<String, Object> jdbcProperties = extractPropertiesWithPrefix(properties, prefix);
			String dsName = (String) jdbcProperties.get(PersistenceServiceConstants.COM_SAP_PERSISTENCE_JDBC_DSNAME);
			// A prefix group without a dsname is skipped entirely.
			if (dsName == null) {
				log.error("No datasource name specified for prefix '"+prefix+"'");
				continue;
			}
			// A repeated name is only logged; the later group's properties replace the earlier
			// ones.
			if (multiJdbcProperties.containsKey(dsName)) {
				log.error("Invalid JDBC connection properties, data source name '"+dsName+"' defined multiple times.");
			}
			multiJdbcProperties.put(dsName, jdbcProperties);
		}
		return multiJdbcProperties;
	}
	
	/** Returns prefixes found in properties. */
	private Collection<String> extractPrefixList(Set<String> keySet) {
		// The linked set drops duplicate prefixes while keeping key order.
		Set<String> ret = new LinkedHashSet<String>();
		for (String key : keySet) {
			String validPropKey = PersistenceServiceConstants.JAVAX_PERSISTENCE_JDBC_URL;
			int index = key.indexOf(validPropKey);
			// An index above zero requires a non-empty prefix, so an unprefixed url key is
			// ignored; "db1.javax.persistence.jdbc.url" yields prefix "db1.".
			if (index > 0) {
				String prefix = key.substring(0, index);
				ret.add(prefix);
			}
		}
		return ret;
	}
	
	/** Removes the prefix from property key and returns the remaining properties in a new map without prefix. */
	private Map<String, Object> extractPropertiesWithPrefix(Map<String, Object> properties, String prefix) {
		Map<String, Object> result = new HashMap<String, Object>(); 
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			String key = entry.getKey();
			// Matching keys are copied with the prefix stripped, so
			// "db1.javax.persistence.jdbc.user" becomes "javax.persistence.jdbc.user".
			if (key.startsWith(prefix)) {
				result.put(key.substring(prefix.length()), entry.getValue());
			}
		}
		return result;
	}

}

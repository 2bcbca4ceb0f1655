/*
 * Keeps DataSource instances by resource name in one static ConcurrentHashMap, so every
 * DataSourceCache instance reads and writes the same entries. put replaces an existing entry and
 * logs it; the map rejects a null name or DataSource with a NullPointerException.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * A cache responsible for holding instances of the applicable {@link DataSource}-instances.
 */
public class DataSourceCache {
	private ILogger log = DefaultLogger.instance();

	private static Map<String, DataSource> dsCache;

	static {
		dsCache = new ConcurrentHashMap<String, DataSource>();
	}

	public DataSource get(String name) {
		return dsCache.get(name);
	}

	public void put(String name, DataSource ds) {
		dsCache.put(name, ds);
		log.debug("CACHE: new entry was added with key [" + name
				+ "] and value [" + ds + "].");
	}

	@Override
	public String toString() {
		return dsCache.toString();
	}

}

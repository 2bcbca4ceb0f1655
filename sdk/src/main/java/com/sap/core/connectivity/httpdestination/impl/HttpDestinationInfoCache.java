/*
 * Caches destination info by plain name or by "tenantId/name". Lookup tries the plain name first
 * and falls back to the current tenant's qualified key. Tenant state comes from the Tenant API
 * directly in an OSGi runtime; otherwise it is read by reflection on a Tenant class loaded through
 * the runtime utility. Example: saving "dest" tenant-aware under tenant "t1" stores key "t1/dest",
 * which getDestinationInfo("dest") finds only when no plain "dest" entry exists.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.core.tenant.api.Tenant;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a destinations cache for HTTP destinations.
 *
 */
public class HttpDestinationInfoCache {

	private static Logger log = Logger.getLogger(HttpDestinationInfoCache.class.getName());
	
	/**
	 * Concurrent map, so saves and lookups from several threads need no extra locking.
	 */
	private final ConcurrentHashMap<String, HttpDestinationInfo> httpDestinationInfoCache = new ConcurrentHashMap<String, HttpDestinationInfo>();

	private final RuntimeUtil runtimeUtil = new RuntimeUtil();

	public HttpDestinationInfo getDestinationInfo(String name) {
		HttpDestinationInfo info = httpDestinationInfoCache.get(name);
		if (info == null) {
			if (runtimeUtil.isOsgiRuntime()) {
				boolean isTenantAvailable = Tenant.isAvailable();
				if (isTenantAvailable) {
					String id = Tenant.getId();
					// Tenant-qualified keys are consulted only when the plain-name lookup missed
					// and a tenant is available.
					info = httpDestinationInfoCache.get(id + '/' + name);
				}
			} else {
				if (isTenantAvailable()) {
					String id = getTenantId();
					info = httpDestinationInfoCache.get(id + '/' + name);
				}
			}
		}
		return info;
	}

	/**
	 * Calls the static isAvailable through reflection (invoke with a null target); any failure
	 * becomes IllegalStateException.
	 */
	private Boolean isTenantAvailable() {
		Class<Tenant> tenantClass = runtimeUtil.loadTenantClassWithImplClassLoader();
		try {
			return (Boolean) tenantClass.getMethod("isAvailable").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	private String getTenantId() {
		Class<Tenant> tenantClass = runtimeUtil.loadTenantClassWithImplClassLoader();
		try {
			return (String) tenantClass.getMethod("getId").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * With isTenantAware false, or no tenant available, the entry is stored under the plain name
	 * and becomes visible to every tenant's lookup.
	 */
	public void saveDestinationInfo(String name, HttpDestinationInfo info,
			boolean isTenantAware) {
		String nameInCache = name;
		if (runtimeUtil.isOsgiRuntime()) {
			if (isTenantAware && Tenant.isAvailable()) {
				nameInCache = Tenant.getId() + '/' + name;
			}
		} else {
			if (isTenantAware && isTenantAvailable()) {
				nameInCache = getTenantId() + '/' + name;
			}
		}
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, String.format("Putting into cache destination with name '%s'", nameInCache));
		}
		// Replaces any earlier entry under the same key.
		httpDestinationInfoCache.put(nameInCache, info);
	}

	/**
	 * Clears the cache.
	 */
	public void clearCache() {
		httpDestinationInfoCache.clear();
	}
}

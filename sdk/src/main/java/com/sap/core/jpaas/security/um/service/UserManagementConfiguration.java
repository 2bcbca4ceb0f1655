/*
 * Presents the current tenant's user management configuration as a read-only Map. Each read
 * resolves a tenant id, optionally remapped through cacheProperties, gets that tenant's entry from
 * a static TenantCache filled by UMServiceConfigurationReader, and reads from the cached map or an
 * empty one. Every mutating method throws IllegalStateException. cacheProperties is a separate,
 * global settings map that sets the cache timeouts and the tenant mapping; it is replaced through
 * updateCacheProperties and, outside OSGi, filled from the file system when the cache is first
 * created. The cache and settings are static, so all instances and subclasses share them.
 */
package com.sap.core.jpaas.security.um.service;

import com.sap.core.jpaas.security.um.service.ddb.UMServiceConfigurationReader;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.jpaas.security.utils.cache.TenantCache;
import com.sap.core.tenant.api.Tenant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the default configuration
 */
public class UserManagementConfiguration implements Map<String, String> {
	private static final Logger LOG = LoggerFactory.getLogger(UserManagementConfiguration.class);

	private static final String CACHE_VALIDITY_PERIOD_PROPERTY = "configuration_cache_validity_period";
	private static final String CACHE_LAST_ACCESS_TIMEOUT_PROPERTY = "configuration_cache_last_access_timeout";
	/**
	 * Integer.getInteger uses the default when the property is missing or not an integer: 120000
	 * ms and 600000 ms.
	 */
	protected static final int ASYNC_TIMEOUT_IN_MS = Integer
			.getInteger("com.sap.core.jpaas.security.um.service.cfg.AsyncTimeoutInMs", 120000);
	protected static final int SYNC_TIMEOUT_IN_MS = Integer
			.getInteger("com.sap.core.jpaas.security.um.service.cfg.SyncTimeoutInMs", 600000);

	/**
	 * Replaced as a whole on each update rather than merged.
	 */
	static Map<String, String> cacheProperties = new HashMap<String, String>();
	static TenantCache<Map<String, String>> cache;

	/**
	 * Static fields initialize in declaration order. LOG, the timeouts and cacheProperties above
	 * must stay before INSTANCE, because its constructor uses them.
	 */
	private static final UserManagementConfiguration INSTANCE = new UserManagementConfiguration();

	public UserManagementConfiguration() {
		// Creating INSTANCE while the class loads normally runs this first; subclass constructors
		// also run it and then find the cache present.
		if (cache == null) {
			createConfigurationCache();
			// Only outside OSGi is the file system read for the cache settings.
			if (RuntimeUtils.isRunningInNonOsgi()) {
				updateCacheProperties(readConfigurationPropertiesFromFileSystem());
			}
		}
	}

	private void createConfigurationCache() {
		cache = new TenantCache<>(new UMServiceConfigurationReader(), ASYNC_TIMEOUT_IN_MS, SYNC_TIMEOUT_IN_MS);
	}

	private Map<String, String> readConfigurationPropertiesFromFileSystem() {
		try {
			return UMConfigurationFileReader.getInstance().getConfiguration();
		} catch (UMConfigurationException exception) {
			LOG.error("Failed to read configuration from file system.", exception);
			// A read failure yields an empty map, which replaces the settings; a missing file
			// yields null, which leaves them unchanged.
			return new HashMap<String, String>();
		}
	}

	public static synchronized UserManagementConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * A null map is ignored. A given map is kept by reference, and its timeout keys are applied to
	 * the cache.
	 */
	public synchronized void updateCacheProperties(Map<String, String> properties) {
		LOG.debug("Update properties {}", properties);
		if (properties != null) {
			cacheProperties = properties;
			updateCacheValidityPeriod(properties);
			updateCacheLastAccessTimeout(properties);
		}
	}

	private void updateCacheLastAccessTimeout(Map<String, String> properties) {
		Integer cacheLastAccessTimeoutInSeconds = getIntegerValueof(properties, CACHE_LAST_ACCESS_TIMEOUT_PROPERTY);
		if (cacheLastAccessTimeoutInSeconds == null) {
			return;
		}
		// Seconds become milliseconds: 30 sets a 30000 ms last access timeout.
		cache.setLastAccessTimeout(cacheLastAccessTimeoutInSeconds * 1000);
	}

	private void updateCacheValidityPeriod(Map<String, String> properties) {
		Integer cacheValidityPeriodInSeconds = getIntegerValueof(properties, CACHE_VALIDITY_PERIOD_PROPERTY);
		if (cacheValidityPeriodInSeconds == null) {
			return;
		}
		// A value of 300 gives a 300000 ms value timeout.
		cache.setValueTimeout(cacheValidityPeriodInSeconds * 1000);
	}

	/**
	 * Returns null for a missing, blank or non-integer value, so the matching timeout keeps its
	 * current setting; " 45 " parses as 45.
	 */
	private Integer getIntegerValueof(Map<String, String> properties, String propertyName) {
		String propertyValue = properties.get(propertyName);
		if (propertyValue != null && propertyValue.trim().length() > 0) {
			try {
				return Integer.parseInt(propertyValue.trim());
			} catch (NumberFormatException e) {
				LOG.warn("Configured \"{}\" property is not an integer: {}", propertyName, propertyValue);
				return null;
			}
		}
		return null;
	}

	public String getUserProviderName() {
		return get("user_provider_name");
	}

	@Override
	public String get(Object key) {
		// Every Map read resolves the tenant and looks up the cache again, so two calls may see
		// different data if the entry is refreshed in between.
		return getTenantConfiguration().get(key);
	}

	@Override
	public int size() {
		return getTenantConfiguration().size();
	}

	@Override
	public boolean isEmpty() {
		return getTenantConfiguration().isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return getTenantConfiguration().containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return getTenantConfiguration().containsValue(value);
	}

	@Override
	public String put(String key, String value) {
		// Mutators all throw, keeping the map read-only.
		throw new IllegalStateException("User management configuration is immutable");
	}

	@Override
	public String remove(Object key) {
		throw new IllegalStateException("User management configuration is immutable");
	}

	@Override
	public void putAll(Map<? extends String, ? extends String> m) {
		throw new IllegalStateException("User management configuration is immutable");
	}

	@Override
	public void clear() {
		throw new IllegalStateException("User management configuration is immutable");
	}

	@Override
	public Set<String> keySet() {
		return getTenantConfiguration().keySet();
	}

	@Override
	public Collection<String> values() {
		return getTenantConfiguration().values();
	}

	@Override
	public Set<java.util.Map.Entry<String, String>> entrySet() {
		return getTenantConfiguration().entrySet();
	}

	private Map<String, String> getTenantConfiguration() {
		Map<String, String> cacheValue = cache.getTenantCacheEntry(getTenantId()).getValue();
		// A missing value becomes a new empty map, so reads return null, zero or empty instead of
		// failing.
		return cacheValue != null ? cacheValue : new HashMap<String, String>();
	}

	protected String getTenantId() {
		String tenantId = Tenant.getId();
		// Example: with source "abc", target "xyz" and Tenant.getId() returning "ABC", the id
		// becomes "xyz", since the match ignores case. Without both values, or with a null tenant
		// id, the id is kept.
		if (getCacheProperties().containsKey("tenant_mapping_source")) {
			String tenantMappingSource = getCacheProperties().get("tenant_mapping_source");
			String tenantMappingTarget = getCacheProperties().get("tenant_mapping_target");
			if (tenantMappingSource != null && tenantMappingTarget != null
					&& tenantMappingSource.equalsIgnoreCase(tenantId)) {
				tenantId = tenantMappingTarget;
			}
		}
		return tenantId;
	}

	public Map<String, String> getCacheProperties() {
		return cacheProperties;
	}
}

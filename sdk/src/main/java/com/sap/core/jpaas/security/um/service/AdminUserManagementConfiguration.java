/*
 * Serves user management configuration for a fixed account instead of the current tenant, reading
 * the admin configuration file rather than the default one. It first maps the account to its
 * default tenant, remembering that mapping in a static map shared by all instances, then looks the
 * tenant up in a static tenant cache built on the admin Domain DB reader. The cache is created by
 * the first constructor call and reused afterwards. Only get is overridden here; the other Map
 * reads are inherited and go through the parent's own cache, although they call this class's
 * getTenantId.
 */
package com.sap.core.jpaas.security.um.service;

import com.sap.core.jpaas.security.um.service.ddb.UMServiceConfigurationReader;
import com.sap.core.jpaas.security.utils.TenantRetriever;
import com.sap.core.jpaas.security.utils.cache.TenantCache;
import com.sap.security.um.service.api.exception.ConfigurationRetrievingException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the admin user management configuration
 */
public class AdminUserManagementConfiguration extends UserManagementConfiguration {
	private final static Logger LOG = LoggerFactory.getLogger(AdminUserManagementConfiguration.class);
	/**
	 * Access ordered (third argument true), so even a get reorders entries; this is why reads
	 * below take the lock too.
	 */
	private static LinkedHashMap<String, String> accountTenantCache = new LinkedHashMap<>(1000, 0.75f, true);
	private static TenantCache<Map<String, String>> adminCfgCache;
	private String account;

	public AdminUserManagementConfiguration(String account) {
		this.account = account;
		// The cache is static, so only the first instance builds it.
		if (adminCfgCache == null) {
			createConfigurationCache();
		}
	}

	private void createConfigurationCache() {
		UMAdminConfigurationDomainDbReader dbReader = new UMAdminConfigurationDomainDbReader();
		adminCfgCache = new TenantCache<>(new UMServiceConfigurationReader(dbReader),
				ASYNC_TIMEOUT_IN_MS, SYNC_TIMEOUT_IN_MS);
	}

	@Override
	protected String getTenantId() {
		String tenantId;
		synchronized (accountTenantCache) {
			tenantId = accountTenantCache.get(account);
		}
		// The lock is not held during the remote lookup, so two threads may both fetch the same
		// account; the later put simply overwrites.
		if (tenantId == null) {
			LOG.debug("Tenant ID for account: [{}] was not found in the cache. A retrieving request to Domain DB will be performed.", account);
			tenantId = retrieveTenantFromDomainDb();
			LOG.debug("Tenant ID: [{}] was successfully retrieved.", tenantId);
			synchronized (accountTenantCache) {
				accountTenantCache.put(account, tenantId);
			}
		}
		return tenantId;
	}

	@Override
	public String get(Object key) {
		return getTenantConfiguration().get(key);
	}

	private Map<String, String> getTenantConfiguration() {
		Map<String, String> cacheValue = adminCfgCache.getTenantCacheEntry(getTenantId()).getValue();
		// An absent cache value becomes an empty map, so get returns null instead of failing.
		return cacheValue != null ? cacheValue : new HashMap<String, String>();
	}

	private String retrieveTenantFromDomainDb() {
		try {
			return new TenantRetriever().fetchDefaultTenantNameForAccount(account);
		} catch (Exception exception) {
			LOG.error("Could not retrieve tenant form DomainDB.", exception);
			throw new ConfigurationRetrievingException("Could not retrieve tenant form DomainDB.", exception);
		}
	}
}

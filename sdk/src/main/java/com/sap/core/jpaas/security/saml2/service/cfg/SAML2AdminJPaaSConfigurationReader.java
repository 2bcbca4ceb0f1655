/*
 * Maps an account and tenant alias to a tenant ID and returns that tenant's admin SAML2
 * configuration from a TenantCache. getConfiguration first resolves the tenant ID, using a static
 * alias-to-ID map and falling back to Domain DB lookups through TenantRetriever. It then asks the
 * cache, whose loader is the admin cache reader built with the default configuration. Lookup
 * failures are wrapped in ConfigurationRetrievingException. getInstance creates one instance on
 * its first call and returns that same one afterwards.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.exp.ConfigurationRetrievingException;
import com.sap.core.jpaas.security.utils.TenantRetriever;
import com.sap.core.jpaas.security.utils.cache.TenantCache;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAML2AdminJPaaSConfigurationReader {

	private static final Logger logger = LoggerFactory.getLogger(SAML2AdminJPaaSConfigurationReader.class);
	/**
	 * These are passed to TenantCache as its value and last-access timeouts: 120000 ms is two
	 * minutes and 600000 ms ten minutes, and how they apply is decided by TenantCache.
	 */
	private static final int VALUE_TIMEOUT_MILLISECONDS = 120000;
	private static final int LAST_ACCESS_TIMEOUT_MILLISECONDS = 600000;
	/**
	 * Static and keyed by alias alone, so one alias maps to one tenant ID whatever the account,
	 * and this class never removes entries; 1000 is only the initial capacity.
	 */
	private static ConcurrentHashMap<String, String> accountTenantCache = new ConcurrentHashMap<>(1000);

	private static SAML2AdminJPaaSConfigurationReader configurationReader = null;
	private TenantCache<SAML2ConfigurationJPaaSImpl> cache;

	/**
	 * The cache is built once here, with a reader from the overridable factory method as its
	 * loader.
	 */
	SAML2AdminJPaaSConfigurationReader(SAML2ConfigurationJPaaSImpl defaultAdminConfiguration) {
		SAML2AdminJPaaSConfigurationCacheReader reader = createSAML2AdminJPaaSConfigurationCacheReader(
				defaultAdminConfiguration);
		cache = new TenantCache<SAML2ConfigurationJPaaSImpl>(reader, VALUE_TIMEOUT_MILLISECONDS,
				LAST_ACCESS_TIMEOUT_MILLISECONDS);
	}

	/**
	 * The argument is used only on the first call, and later calls ignore it and return the
	 * existing instance.
	 */
	public static synchronized SAML2AdminJPaaSConfigurationReader getInstance(
			SAML2ConfigurationJPaaSImpl defaultAdminConfiguration) {
		if (configurationReader == null) {
			configurationReader = new SAML2AdminJPaaSConfigurationReader(defaultAdminConfiguration);
		}
		return configurationReader;
	}

	public SAML2ConfigurationJPaaSImpl getConfiguration(String account, String tenantAlias) {
		logger.debug("Entering getConfiguration for account [{}], tenant alias[{}].", account, tenantAlias);

		String tenantId = getTenantId(account, tenantAlias);

		// The tenant ID, not the alias, is the cache key, so aliases resolving to the same tenant
		// share one entry.
		return cache.getTenantCacheEntry(tenantId).getValue();
	}

	/**
	 * With a null alias the map is bypassed for both read and write, so every call without an
	 * alias asks Domain DB for the account's default tenant again.
	 */
	private String getTenantId(String account, String tenantAlias) {
		String tenantId = safeGetTenantByAliasFromCache(tenantAlias);
		if (tenantId == null) {
			logger.debug(
					"Tenant ID for alias [{}] was not found in the cache. A retrieving request to Domain DB will be performed.",
					tenantAlias);
			if(tenantAlias == null) {
				tenantId = retrieveDefaultTenantOfAccountFromDomainDB(account);
			} else {
				tenantId = retrieveTenantFromDomainDb(account, tenantAlias);
			}
			logger.debug("Tenant ID: [{}] for account [{}] and  tenant alias [{}] was successfully retrieved.", tenantId,
					account, tenantAlias);
			// Two concurrent callers may both miss and both fetch, and the later put wins.
			safePutTenantIdInCache(tenantAlias, tenantId);
		}

		return tenantId;
	}

	private String safeGetTenantByAliasFromCache(String tenantAlias) {
		if (tenantAlias == null) {
			return null;
		}
		return accountTenantCache.get(tenantAlias);
	}

	private void safePutTenantIdInCache(String tenantAlias, String tenantId) {
		if (tenantAlias == null) {
			return;
		}
		accountTenantCache.put(tenantAlias, tenantId);
	}

	/**
	 * Any exception, checked or not, is logged and rethrown as ConfigurationRetrievingException
	 * with the cause attached.
	 */
	private String retrieveTenantFromDomainDb(String account, String tenantAlias) {
		try {
			logger.debug("Retrieving tenant name for tenant alias [{}] from domainDB", tenantAlias);
			return fetchTenantIdByAlias(tenantAlias);
		} catch (Exception exception) {
			String errorMsg = "Could not retrieve tenant form DomainDB.";
			logger.error(errorMsg, exception);
			throw new ConfigurationRetrievingException(errorMsg, exception);
		}
	}

	private String retrieveDefaultTenantOfAccountFromDomainDB(String account) {
		try {
			logger.debug("Retrieving default tenant for for account [{}] from domainDB", account);
			return fetchDefaultTenantForAccount(account);
		} catch (Exception exception) {
			String errorMsg = "Could not retrieve tenant form DomainDB.";
			logger.error(errorMsg, exception);
			throw new ConfigurationRetrievingException(errorMsg, exception);
		}
	}

	/**
	 * Package-private hooks that create a new TenantRetriever per call, which a subclass in this
	 * package can replace.
	 */
	String fetchDefaultTenantForAccount(String account) throws IOException {
		return new TenantRetriever().fetchDefaultTenantNameForAccount(account);
	}

	String fetchTenantIdByAlias(String tenantAlias) throws IOException {
		return new TenantRetriever().fetchTenantNameByAlias(tenantAlias);
	}

	SAML2AdminJPaaSConfigurationCacheReader createSAML2AdminJPaaSConfigurationCacheReader(
			SAML2ConfigurationJPaaSImpl defaultAdminConfiguration) {
		return new SAML2AdminJPaaSConfigurationCacheReader(defaultAdminConfiguration);
	}
}

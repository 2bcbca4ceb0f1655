package com.sap.core.jpaas.security.saml2.service.cfg.accessor;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.exp.ConfigurationRetrievingException;
import com.sap.core.jpaas.security.utils.TenantRetriever;
import com.sap.core.jpaas.security.utils.cache.TenantCache;
import com.sap.core.jpaas.security.utils.ex.UnauthorizedDomainDbException;
import com.sap.core.tenant.api.Tenant;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides mechanisms for fetching of the SAML
 * configurations.
 */
public class ConfigurationAccessor {
	
	/**
	 * Tenant id used when neither account nor alias is given, or when a null tenant id is passed
	 * in.
	 */
	public static final String DEFAULT_TENANT_ID = "default_tenant_id";

	private static final Logger logger = LoggerFactory.getLogger(ConfigurationAccessor.class);

	/**
	 * Shared by every accessor instance, admin and application alike. Keys are tenant aliases, or
	 * account names when no alias was given. Values are tenant ids.
	 */
	private static ConcurrentHashMap<String, String> accountTenantCache = new ConcurrentHashMap<>(1000);




	private TenantCache<SAML2ConfigurationJPaaSImpl> configurationCache;

	/**
	 * Creates new configuration accessor.
	 * 
	 * @param configurationCache
	 *            a cache mechanism where configurations will be stored
	 */
	public ConfigurationAccessor(TenantCache<SAML2ConfigurationJPaaSImpl> configurationCache) {
		this.configurationCache = configurationCache;
	}

	/**
	 * Gets SAML related configurations for the current tenant in context.
	 * 
	 * @return SAML Configuration
	 */
	public SAML2ConfigurationJPaaSImpl getConfiguration() {
		String tenantId = getCurrentTenant();
		return getConfiguration(tenantId);
	}

	/**
	 * Gets SAML related configurations for the tenant specified either by the
	 * account name or by the tenant alias. The configuration specified by the
	 * tenant alias has a higher priority than the configuration specified by
	 * the account.
	 * 
	 * @param account
	 *            the name of the account
	 * @param tenantAlias
	 *            the alias used by the multi domain service
	 * @return SAML Configuration
	 */
	public SAML2ConfigurationJPaaSImpl getConfiguration(String account, String tenantAlias) {
		String tenantId = resolveTenantFrom(account, tenantAlias);
		return getConfiguration(tenantId);
	}

	/**
	 * Both null means the default tenant. With either one set, resolution may query Domain DB.
	 */
	protected String resolveTenantFrom(String account, String tenantAlias) {
		if (account == null && tenantAlias == null) {
			return DEFAULT_TENANT_ID;
		} else {
			return getTenantId(account, tenantAlias);
		}
	}

	/**
	 * Gets SAML related configurations for the tenant specified by its id.
	 * 
	 * @param tenantId
	 *            the tenant id
	 * @return SAML configuration
	 */
	public SAML2ConfigurationJPaaSImpl getConfiguration(String tenantId) {
		if (tenantId == null) {
			tenantId = DEFAULT_TENANT_ID;
		}

		logger.debug("Entering getConfiguration for tenant [{}].", tenantId);
		SAML2ConfigurationJPaaSImpl samlConfiguration = configurationCache.getTenantCacheEntry(tenantId).getValue();
		logger.debug("Retrieved configuration: [{}] for tenant [{}]", samlConfiguration, tenantId);
		return samlConfiguration;
	}

	/**
	 * Gets the tenant id specified by the account and by the tenant alias. The
	 * information stored in the tenant alias has a higher priority than the
	 * information stored in the account.
	 * 
	 * @param account
	 *            the name of the account
	 * @param tenantAlias
	 *            the alias used by the multi domain service
	 * @return tenant id
	 */
	protected String getTenantId(String account, String tenantAlias) {
		// The cache is looked up by alias only, so a null alias always leads to a Domain DB
		// request, even if a tenant was stored under the account earlier.
		String tenantId = safeGetFromTenantCache(tenantAlias);
		if (tenantId == null) {
			logger.debug("Tenant ID for alias [{}] was not found in the cache. A retrieving request to Domain DB will be performed.",
					account, tenantAlias);
			tenantId = fetchTenantFromDomainDb(account, tenantAlias);
			logger.debug("Tenant ID: [{}] for account [{}] and  tenant alias [{}] was successfully retrieved.", tenantId, account, tenantAlias);
			// Reached only after a successful fetch, because a failed fetch throws before anything
			// is stored. ConcurrentHashMap rejects null keys and values, so a null tenant id makes
			// this put throw.
			safePutTenantIdInCache(account, tenantAlias, tenantId);
		}
		return tenantId;
	}

	private String safeGetFromTenantCache(String tenantAlias) {
		if (tenantAlias == null) {
			return null;
		}
		return accountTenantCache.get(tenantAlias);
	}

	/**
	 * Any failure, checked or unchecked, is logged and rethrown as
	 * ConfigurationRetrievingException, so callers see a single exception type.
	 */
	private String fetchTenantFromDomainDb(String account, String tenantAlias) {
		try {
			String tenantId;
			// The alias takes priority. The account is used only when no alias is given.
			if (tenantAlias == null) {
				logger.debug("Tenant alias is not provided so retrieving default tenant name for account [{}] from domainDB", account);
				tenantId = fetchDefaultTenantOfAccount(account);
			} else {
				logger.debug("Retrieving tenant name for tenant alias [{}] from domainDB", tenantAlias);
				tenantId = fetchTenantIdByAlias(tenantAlias);
			}
			return tenantId;
		} catch (Exception exception) {
			String errorMsg = new StringBuilder().append("Could not retrieve tenant for account ").append(account).append(" and alias ")
					.append(tenantAlias).append(" form DomainDB.").toString();
			logger.error(errorMsg, exception);
			throw new ConfigurationRetrievingException(errorMsg, exception);
		}
	}

	private void safePutTenantIdInCache(String account, String tenantAlias, String tenantId) {
		if (tenantAlias != null) {
			accountTenantCache.put(tenantAlias, tenantId);
		} else {
			accountTenantCache.put(account, tenantId);
		}
	}

	/**
	 * Package-private and non-final, like the fetch helpers below, so a subclass in this package
	 * can replace the tenant context or Domain DB access.
	 */
	String getCurrentTenant() {
		return Tenant.getId();
	}

	String fetchDefaultTenantOfAccount(String account) throws IOException {
		TenantRetriever tenantRetriever = createTenantRetriever();
		return tenantRetriever.fetchDefaultTenantNameForAccount(account);
	}

	String fetchTenantIdByAlias(String tenantAlias) throws IOException {
		try {
			TenantRetriever tenantRetriever = createTenantRetriever();
			return tenantRetriever.fetchTenantNameByAlias(tenantAlias);
		} catch (UnauthorizedDomainDbException exception) {
			logger.warn(
					"Failed to fetch tenant by tenant alias: [{}] from Domain DB, the request will be "
							+ "considered as made with wrong/missing/decommissioned tenant and an exception indicating this will be thrown.",
					tenantAlias, exception);
			throw new FileNotFoundException(new StringBuilder("Tenant of [").append(tenantAlias).append("] can not be fetched - ")
					.append(exception.getMessage()).toString());
		}
	}

	TenantRetriever createTenantRetriever() {
		return new TenantRetriever();
	}
}

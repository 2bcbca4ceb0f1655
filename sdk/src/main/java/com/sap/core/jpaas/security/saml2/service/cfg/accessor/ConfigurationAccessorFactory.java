/*
 * Lazily builds two process-wide ConfigurationAccessor instances, one for admin and one for
 * application SAML configurations, each backed by its own TenantCache. Both use double-checked
 * locking on one shared lock, so the first caller builds the accessor and later callers get the
 * same instance. The cache timeouts come from system properties read once, when the class loads.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.accessor;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.cache.AdminConfigurationCacheReader;
import com.sap.core.jpaas.security.saml2.service.cfg.cache.ApplicationConfigurationCacheReader;
import com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReaderFactory;
import com.sap.core.jpaas.security.utils.cache.TenantCache;

/**
 * This class is used for Configuration Accessor creation.
 */

public class ConfigurationAccessorFactory {

	/**
	 * Integer.getInteger reads the system property and falls back to 600000 ms here and 120000 ms
	 * below when it is unset or not a valid integer; both values go to every TenantCache built
	 * here.
	 */
	private static final int SYNC_TIMEOUT_IN_MS = Integer.getInteger("com.sap.core.jpaas.security.saml2.service.cfg.SyncTimeoutInMs", 10 * 60 * 1000); // 10
																																						// minutes

	private static final int ASYNC_TIMEOUT_IN_MS = Integer.getInteger("com.sap.core.jpaas.security.saml2.service.cfg.AsyncTimeoutInMs", 2 * 60 * 1000); // 2
																																						// minutes

	private static final Object LOCK = new Object();
	/**
	 * volatile lets threads that read these fields outside the synchronized block see a fully
	 * built accessor.
	 */
	private static volatile ConfigurationAccessor adminConfiguration;
	private static volatile ConfigurationAccessor applicationConfiguration;

	/**
	 * Creates new configuration accessor lazily which is suitable for fetching
	 * of admin SAML configurations.
	 * 
	 * @return the configuration accessor
	 */
	public static ConfigurationAccessor createAdminConfigurationAccessor() {
		if (adminConfiguration == null) {
			synchronized (LOCK) {
				// Checked again under the lock so that two threads racing past the first check
				// build only one accessor.
				if (adminConfiguration == null) {
					// The admin reader wraps its own new application reader, so the two accessors
					// never share a reader instance.
					AdminConfigurationCacheReader cacheReader = new AdminConfigurationCacheReader(
							createApplicationConfigurationCacheReader());
					adminConfiguration = new ConfigurationAccessor(new TenantCache<SAML2ConfigurationJPaaSImpl>(cacheReader,
							ASYNC_TIMEOUT_IN_MS, SYNC_TIMEOUT_IN_MS));
				}
			}
		}
		return adminConfiguration;
	}

	/**
	 * Creates new configuration accessor lazily which is suitable for fetching
	 * of application SAML configurations.
	 * 
	 * @return the configuration accessor
	 */
	public static ConfigurationAccessor createApplicationConfigurationAccessor() {
		if (applicationConfiguration == null) {
			synchronized (LOCK) {
				if (applicationConfiguration == null) {
					ApplicationConfigurationCacheReader configurationRetriever = createApplicationConfigurationCacheReader();
					applicationConfiguration = new ConfigurationAccessor(new TenantCache<SAML2ConfigurationJPaaSImpl>(
							configurationRetriever, ASYNC_TIMEOUT_IN_MS, SYNC_TIMEOUT_IN_MS));
				}
			}
		}
		return applicationConfiguration;
	}

	private static ApplicationConfigurationCacheReader createApplicationConfigurationCacheReader() {
		return new ApplicationConfigurationCacheReader(ConfigurationReaderFactory.createDefaultConfigurationReader());
	}
}

/*
 * Builds the admin-side SAML2 trust configuration for a tenant when the tenant cache asks for a
 * value. It reads the tenant's admin configuration text and parses it into a
 * SAML2ConfigurationJPaaSImpl. When no text is stored, it hands off to the injected application
 * reader, using the provider account's default tenant instead of the requested one. Any exception
 * makes it return the value already cached. The provider tenant id is looked up once from the
 * HC_ACCOUNT environment variable and kept in a static field, and the package-private hooks let
 * the reader, account name and tenant lookup be replaced.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.cache;

import com.sap.core.jpaas.security.saml2.service.cfg.ConfigParser;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.json.SAML2Configuration;
import com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReader;
import com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReaderFactory;
import com.sap.core.jpaas.security.utils.TenantRetriever;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminConfigurationCacheReader implements TenantCacheValueReader<SAML2ConfigurationJPaaSImpl> {

	private static final Logger logger = LoggerFactory.getLogger(AdminConfigurationCacheReader.class);
	/**
	 * Static, so the first successful lookup is shared by every instance. It stays null until a
	 * tenant without admin configuration first forces the lookup.
	 */
	static String providerAccountTenantId;
	private TenantCacheValueReader<SAML2ConfigurationJPaaSImpl> applicationConfigurationCacheReader;
	
	public AdminConfigurationCacheReader(TenantCacheValueReader<SAML2ConfigurationJPaaSImpl> applicationConfigurationCacheReader) {
		this.applicationConfigurationCacheReader = applicationConfigurationCacheReader;
	}
	
	@Override
	public SAML2ConfigurationJPaaSImpl readValue(String tenantId, SAML2ConfigurationJPaaSImpl currentValue) {
		try {
			logger.debug("Entering readValue with tenantId {} and current value {}", tenantId, currentValue);
			ConfigurationReader configurationReader = createConfigurationReader(tenantId);
			String configuration = configurationReader.read();
			if (configuration == null) {
				logger.debug("Trust configuration was not found, the default one will be used.");
				// The delegate receives the provider account's tenant id, not tenantId, so every
				// tenant without its own admin configuration gets the same provider-level result.
				return applicationConfigurationCacheReader.readValue(resolveProviderAccountTenantId(), currentValue);
			} else {
				return toSamlConfiguration(configuration);
			}
		} catch (Exception exception) {
			// This also catches failures of the tenant-id lookup and of parsing. On the very first
			// load currentValue may be null, and that null is returned.
			logger.error("Failed to retrieve the configuration from Domain DB, so the cached one will be used.", exception);
			return currentValue;
		}
	}

	private String resolveProviderAccountTenantId() throws IOException {
		// The value is cached only when it is non-null, so a lookup that yields null is repeated
		// on the next call.
		if (providerAccountTenantId == null) {
			providerAccountTenantId = fetchDefaultTenantOfAccount(getAccountName());
		}
		return providerAccountTenantId;
	}

	ConfigurationReader createConfigurationReader(String tenantId) {
		return ConfigurationReaderFactory.createAdminConfigurationReader(tenantId);
	}

	String getAccountName() {
		// Returns null when the variable is not set, and that null is passed on to the tenant
		// lookup unchanged.
		return System.getenv("HC_ACCOUNT");
	}
	
	String fetchDefaultTenantOfAccount(String account) throws IOException {
		return new TenantRetriever().fetchDefaultTenantNameForAccount(account);
	}
	
	/**
	 * Wraps the parsed configuration alone, without merging in any default configuration.
	 */
	private SAML2ConfigurationJPaaSImpl toSamlConfiguration(String configuration) throws IOException {
		SAML2Configuration saml2Configuration = ConfigParser.parseSAML2Configuration(configuration);
		return new SAML2ConfigurationJPaaSImpl(saml2Configuration);
	}
}

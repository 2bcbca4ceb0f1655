/*
 * Resolves the SAML2 configuration to cache for a tenant by reading its JSON and parsing it. The
 * literal default tenant id, and any tenant whose own reader returns null, get the configuration
 * from the reader given to the constructor. Subclasses supply the per-tenant reader through
 * createConfigurationReader. An IOException from either reader makes the cache keep its current
 * value.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.cache;

import com.sap.core.jpaas.security.saml2.service.cfg.ConfigParser;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.json.SAML2Configuration;
import com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReader;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConfigurationCacheReader implements TenantCacheValueReader<SAML2ConfigurationJPaaSImpl>{
	private final Logger logger = LoggerFactory.getLogger(getClass());

	private ConfigurationReader defaultConfigurationReader;
	
	public ConfigurationCacheReader(ConfigurationReader defaultConfigurationReader) {
		this.defaultConfigurationReader = defaultConfigurationReader;
	}
	
	@Override
	public SAML2ConfigurationJPaaSImpl readValue(String tenantId, SAML2ConfigurationJPaaSImpl currentValue) {
		try {
			// The default tenant id never goes through createConfigurationReader, so subclasses
			// need not handle it.
			if (isDefaultTenantId(tenantId)) {
				return readDefaultSamlConfiguration();
			} else {
				logger.debug("Entering readValue with tenantId {} and current value {}", tenantId, currentValue);
				// trying to read the configuration from the domain database
				ConfigurationReader configurationReader = createConfigurationReader(tenantId);
				// A new reader is created on every call for a non-default tenant.
				final String configuration = configurationReader.read();
				// A null result means the tenant has no configuration of its own, which is not an
				// error.
				if (configuration == null){
					logger.debug("Trust configuration was not found, the default one will be used.");
					return readDefaultSamlConfiguration();
				}
				
				return toSamlConfiguration(configuration);
			}
		} catch (IOException exception) {
			logger.error("Failed to retrieve the configuration from Domain DB, so the cached one will be used.", exception);
			// Only IOException is caught here, so an unchecked error from parsing reaches the
			// caller instead of keeping the cached value.
			return currentValue;
		}
	}

	private boolean isDefaultTenantId(String tenantId) {
		return "default_tenant_id".equals(tenantId);
	}

	//returns the default SAML configuration
	private SAML2ConfigurationJPaaSImpl readDefaultSamlConfiguration() throws IOException {
		return toSamlConfiguration(defaultConfigurationReader.read());
	}
	
	private SAML2ConfigurationJPaaSImpl toSamlConfiguration(String configuration) {
		SAML2Configuration saml2Configuration = ConfigParser.parseSAML2Configuration(configuration);
		return new SAML2ConfigurationJPaaSImpl(saml2Configuration);
	}

	/**
	 * Called only for non-default tenants, once per readValue call.
	 */
	protected abstract ConfigurationReader createConfigurationReader(String tenantId);
}

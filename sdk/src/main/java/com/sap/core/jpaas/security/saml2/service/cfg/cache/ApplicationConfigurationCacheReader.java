/*
 * Builds the application-level SAML2 trust configuration for a tenant when the tenant cache asks
 * for a value. The reserved id "default_tenant_id", and any tenant with no stored configuration,
 * get the configuration parsed from the injected default reader. Other tenants get their stored
 * configuration parsed and wrapped together with that default. Any exception returns the cached
 * current value, and the default reader is read again on every call, with nothing kept between
 * calls.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.cache;

import com.sap.core.jpaas.security.saml2.service.cfg.ConfigParser;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.json.SAML2Configuration;
import com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReader;
import com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReaderFactory;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationConfigurationCacheReader implements TenantCacheValueReader<SAML2ConfigurationJPaaSImpl> {

	private static final Logger logger = LoggerFactory.getLogger(ApplicationConfigurationCacheReader.class);
	private ConfigurationReader defaultConfigurationReader;
	
	public ApplicationConfigurationCacheReader(ConfigurationReader defaultConfigurationReader) {
		this.defaultConfigurationReader = defaultConfigurationReader;
	}

	@Override
	public SAML2ConfigurationJPaaSImpl readValue(String tenantId, SAML2ConfigurationJPaaSImpl currentValue) {
		try {
			// This check runs before logging and before any reader is created, so the reserved id
			// never reaches the reader factory.
			if (isDefaultTenantId(tenantId)) {
				return readDefaultSamlConfiguration();
			}
			
			logger.debug("Entering readValue with tenantId {} and current value {}", tenantId, currentValue);
			ConfigurationReader configurationReader = createConfigurationReader(tenantId);
			String configuration = configurationReader.read();
			if (configuration == null) {
				logger.debug("Trust configuration was not found, the default one will be used.");
				return readDefaultSamlConfiguration();
			} else {
				return toSamlConfiguration(configuration);
			}
		} catch (Exception exception) {
			// Parse errors from either the tenant's text or the default text end here, leaving the
			// previous cached value, possibly null, in place.
			logger.error("Failed to retrieve the configuration from Domain DB, so the cached one will be used.", exception);
			return currentValue;
		}
	}

	private boolean isDefaultTenantId(String tenantId) {
		// Calling equals on the literal makes a null tenantId simply not match.
		return "default_tenant_id".equals(tenantId);
	}

	ConfigurationReader createConfigurationReader(String tenantId) {
		return ConfigurationReaderFactory.createApplicationConfigurationReader(tenantId);
	}

	private SAML2ConfigurationJPaaSImpl readDefaultSamlConfiguration() throws IOException {
		SAML2Configuration saml2Configuration = ConfigParser.parseSAML2Configuration(defaultConfigurationReader.read());
		return new SAML2ConfigurationJPaaSImpl(saml2Configuration);
	}
	
	private SAML2ConfigurationJPaaSImpl toSamlConfiguration(String configuration) throws IOException {
		SAML2Configuration saml2Configuration = ConfigParser.parseSAML2Configuration(configuration);
		// The default is read and parsed here as well, so a tenant with its own configuration
		// costs two reads per load.
		return new SAML2ConfigurationJPaaSImpl(saml2Configuration, readDefaultSamlConfiguration());
	}
	
}

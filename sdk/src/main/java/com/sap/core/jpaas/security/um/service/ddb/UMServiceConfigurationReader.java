/*
 * Reads the user management configuration for one tenant, as a TenantCacheValueReader that is also
 * given the previously cached map. When the HC_LANDSCAPE environment variable or the
 * com.sap.cloud.security.um.db.read system property is set, the Domain DB reader is asked first. A
 * map there without a non-blank user_provider_name yields null, and any exception yields the old
 * map. If no map was obtained, VM system properties are tried, then the file-system path, which
 * starts from the cached properties of UserManagementConfiguration.
 */
package com.sap.core.jpaas.security.um.service.ddb;

import com.sap.core.jpaas.security.um.service.UMAdminConfigurationDomainDbReader;
import com.sap.core.jpaas.security.um.service.UMConfigurationDomainDbReader;
import com.sap.core.jpaas.security.um.service.UMConfigurationException;
import com.sap.core.jpaas.security.um.service.UMConfigurationFileReader;
import com.sap.core.jpaas.security.um.service.UMConfigurationVMPropertiesReader;
import com.sap.core.jpaas.security.um.service.UserManagementConfiguration;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service to provide user management configuration. In the cloud case it
 * comes from the Domain DB. Otherwise, from VM properties or the file system.
 */

public class UMServiceConfigurationReader implements TenantCacheValueReader<Map<String, String>>
{
	private static final Logger LOG = LoggerFactory.getLogger(UMServiceConfigurationReader.class);
	private UMConfigurationDomainDbReader configurationReader;

	public UMServiceConfigurationReader()
	{
		this.configurationReader = new UMConfigurationDomainDbReader();
	}

	/**
	 * Stores the admin reader in place of the default Domain DB reader, so readValue queries it
	 * instead.
	 */
	public UMServiceConfigurationReader(UMAdminConfigurationDomainDbReader configurationReader)
	{
		this.configurationReader = configurationReader;
	}
	
	@Override
	public Map<String, String> readValue(String tenantId, Map<String, String> oldConfiguration)
	{	
		Map<String, String> newConfiguration = null;
		if(isCloudCase())
		{
			try 
			{
				LOG.debug("Reading User Management configuration from Domain DB for the current tenant: {}", tenantId);
				newConfiguration = configurationReader.getConfiguration(tenantId);
				
				// A null map from the Domain DB is not an error; control falls through to the
				// system-property and file-system sources below.
				if (newConfiguration != null)
				{
					final String configuredUserProvider = newConfiguration.get("user_provider_name");
					if (isBlank(configuredUserProvider))
					{
						LOG.error("Wrong user management configuration for tenant with id: {}. It does not contain property '{}' or its value is empty.", tenantId, "user_provider_name");
						// Returning null here skips the fallback sources, so a Domain DB entry
						// without a provider name is not replaced by local settings.
						return null;
					}
				}
			} 
			catch (Exception e) 
			{
				LOG.error("An error occured while reading UM service configuration from DomainDB for tenant:{} ", tenantId, e);
				LOG.debug("Cached UM service configuration will be returned for tenant: {}", tenantId, e);
				// Returns the map the caller passed in, keeping the previous value for this
				// tenant; on a first read this is whatever the caller supplied, possibly null.
				return oldConfiguration;
			}
		}

		// Reached in the non-cloud case and when the Domain DB returned no map; the file system is
		// used only if the system-property reader also returns null.
		if (newConfiguration == null)
		{
			newConfiguration = getConfigurationFromSystemProperties();
			if( newConfiguration == null)
				newConfiguration =  getConfigurationFromFileSystem();
		} 
		return newConfiguration;
	}
	
	private boolean isBlank(final String configuredUserProvider)
	{
		// Whitespace-only counts as blank: for example, "  " trims to length 0.
		return configuredUserProvider == null || configuredUserProvider.trim().length() == 0;
	}
	
	private Map<String, String> getConfigurationFromSystemProperties()
	{
		return UMConfigurationVMPropertiesReader.getInstance().getConfiguration();
	}

	private synchronized Map<String, String> getConfigurationFromFileSystem()
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Reading User Management configuration from the file system.");
		}

		// File values are read only when the cached properties are empty; otherwise the cached map
		// is returned as it is.
		Map<String, String> defaultProperties = new UserManagementConfiguration().getCacheProperties();
		if (defaultProperties.isEmpty())
		{
			try
			{
				Map<String, String> fileSystemProperties = UMConfigurationFileReader.getInstance().getConfiguration();
				if (fileSystemProperties != null)
				{
					defaultProperties.putAll(fileSystemProperties);
				}
			} catch (UMConfigurationException e)
			{
				// A failed file read is only logged at debug level, and the map is returned
				// without file values.
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Could not read user management configuration from the file system", e);
				}
			}
		}
		return defaultProperties;
	}

	private boolean isCloudCase()
	{
		// Either condition selects the Domain DB path; only presence is checked, so an empty value
		// also counts.
		if(System.getenv("HC_LANDSCAPE") != null || isSystemApplication() )
		{
			return true;
		}
		return false;
	}

	private boolean isSystemApplication()
	{
		if(System.getProperty("com.sap.cloud.security.um.db.read") != null)
		{
			return true;
		}
		return false;
	}

}

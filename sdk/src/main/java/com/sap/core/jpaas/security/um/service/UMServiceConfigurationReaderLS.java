/*
 * Chooses the user management configuration that a tenant cache should hold for a tenant.
 * readValue fetches a fresh map through TenantConfigurationReader using the JVM system properties.
 * It keeps that map only when it has a non-blank user_provider_name. Otherwise, and whenever the
 * read throws IOException, it returns the currently cached value, so the cache keeps its old
 * entry.
 */
package com.sap.core.jpaas.security.um.service;

import com.sap.core.jpaas.security.utils.TenantConfigurationReader;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UMServiceConfigurationReaderLS implements TenantCacheValueReader<Map<String, String>>  {

	private static final Logger LOG = LoggerFactory.getLogger(UMServiceConfigurationReaderLS.class);
	/**
	 * Holds the value of the most recent readValue call; each call overwrites it before returning
	 * it.
	 */
	Map<String, String> result = null;
	@Override
	public Map<String, String> readValue(String tenant, Map<String, String> currentValue) {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Reading User Management configuration from Domain DB for the current tenant: [{}] and currentValue [{}].", tenant, currentValue);
            }
            
            result = TenantConfigurationReader.getUMConfiguration(tenant, System.getProperties());
            
            LOG.debug("User Managment Configuration : [{}]", result);
            
            // verify the privider name is present in the configuration
            if (result != null) 
            {
                String configuredUserProvider = result.get(
                            "user_provider_name");
                // A blank value counts as missing: a value of three spaces trims to length 0, so
                // the fresh map is discarded.
                if ((configuredUserProvider == null) || (configuredUserProvider.trim().length() == 0)) 
                {
                    if (LOG.isWarnEnabled()) 
                    {
                        LOG.warn(new StringBuilder("User management configuration for tenant ")
                                    .append("with id: ").append(tenant)
                                    .append(" does not contain property '")
                                    .append("user_provider_name").append("' or ")
                                    .append("its value is empty. cached configuration will be used").toString());
                    }                    
                    // set the result to null and thus the current configuration
                    // to stay the same if the property is missing
                    result = null;
                }
            }
            
        } catch (IOException e) {
            LOG.error(new StringBuilder("An error occured while reading UM service configuration from DomainDB for tenant: ").append(tenant).toString(),e);
            if(LOG.isDebugEnabled()){
                LOG.debug(new StringBuilder("Cached UM service configuration will be returned for tenant: ").append(tenant).toString(), e);
            }
            // Falls back to the cached map; if currentValue is itself null, the method returns
            // null.
            result = currentValue;
        }
        // Also covers a null map from getUMConfiguration as well as the map discarded above, so a
        // tenant with no stored configuration keeps currentValue.
        if(result == null){
            result = currentValue;
        }
        return result;
	}

}

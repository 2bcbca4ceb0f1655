package com.sap.core.jpaas.security.scim.client.cache;

import com.sap.core.jpaas.security.scim.client.cfg.ProviderConfiguration;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMConfigurationService;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMappingValidationException;
import com.sap.core.tenant.api.Tenant;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache based on Tenant Caches. 
 */
public class CacheAccessor
{
  private CacheAccessor()
  {
  }

  private static CacheAccessor INSTANCE = new CacheAccessor();

  /**
   * Returns the instance of the singleton.
   * 
   * @return the singleton {@link CacheAccessor}
   */
  public static CacheAccessor getInstance()
  {
    return INSTANCE; 
  }
  
  private static final Logger LOG = LoggerFactory.getLogger(CacheAccessor.class);

  /**
   * Plain map keyed by tenant ID; every access goes through the synchronized methods.
   */
  private Map<String, TenantCache> tenantCaches = new HashMap<>();

  /**
   * Returns the tenant's cache. If the current tenant does not have a cache, a new one is
   * created. If the SCIM configuration has been changed, a new tenant cache is created.
   * 
   * @return the tenant's cache
   * @throws SCIMUserMappingValidationException if the configuration contains an invalid
   *           SCIM user mapping
   */
  public synchronized TenantCache getTenantCache() throws SCIMUserMappingValidationException
  {
    String tenantID = Tenant.getId();
    TenantCache cache = tenantCaches.get( tenantID );
    // Building a new cache discards all entries stored for this tenant. If loading the
    // configuration throws, the existing cache stays in the map.
    if( ( cache == null ) || SCIMConfigurationService.getInstance().isConfigurationChanged() )
    {
      ProviderConfiguration providerConfig = SCIMConfigurationService.getInstance().getProviderConfigurationForCurrentTenant();
      if( LOG.isInfoEnabled() )
        LOG.info( "New configuration for tenant '{}':\n{}", tenantID, providerConfig );
      cache = new TenantCache( providerConfig );
      tenantCaches.put( tenantID, cache );
    }
    return cache;

  }

  /**
   * Clears the caches
   */
  public synchronized void clearCache()
  {
    // Drops the caches of all tenants; each one is rebuilt on its next lookup.
    tenantCaches.clear();
  }
}

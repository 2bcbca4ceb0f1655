/*
 * Keeps two optional caches for one tenant, both built from the given ProviderConfiguration. One
 * cache maps user names to User objects and compares keys case-insensitively. The other maps query
 * strings to sets of strings and compares them exactly. A cache is created only when its
 * configured size and validity are both positive. If it is missing, its put methods do nothing and
 * its get methods return null. Eviction beyond the size limit and expiry on lookup are handled
 * inside Cache itself.
 */
package com.sap.core.jpaas.security.scim.client.cache;

import com.sap.core.jpaas.security.scim.client.attributes.mappings.AttributeMapping;
import com.sap.core.jpaas.security.scim.client.cfg.ProviderConfiguration;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMapping;
import com.sap.core.jpaas.security.scim.client.um.UserWrapper;
import com.sap.security.um.user.User;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tenant Cache implementation for storing UMAPI user or SCIM user retrieval result. Tenant 
 * caches are used for storing the users or SCIM users, which are being retrieved within a 
 * time window.
 */
public class TenantCache
{
  private static final Logger LOG             = LoggerFactory.getLogger(TenantCache.class);

  private Cache<User>         userCache;
  private Cache<Set<String>>  queryResultCache;

  /**
   * The corresponding tenant provider configuration of the tenant cache
   */
  private ProviderConfiguration providerConfig;
  
  /**
   * Creates a new instance of the tenant cache.
   * 
   * @param pProviderConfig ProviderConfiguration object
   */
  public TenantCache(ProviderConfiguration pProviderConfig)
  {
    this.providerConfig = pProviderConfig ;
    SCIMUserMapping userMapping = pProviderConfig.getSCIMUserMapping();
    
    if(LOG.isDebugEnabled())
      LOG.debug("User mapping configuration for tenant {} : {}", pProviderConfig.getTenantId(), userMapping);
    
    int queryCacheSize = pProviderConfig.getQueryCacheSize() ;
    long queryCacheValidity = pProviderConfig.getQueryCacheValidity();    
    int userCacheSize = pProviderConfig.getUserCacheSize();
    long userCacheValidity = pProviderConfig.getUserCacheValidity();
    
    // A non-positive size or validity leaves queryResultCache null, which turns query caching off
    // for the tenant.
    if( (queryCacheSize > 0) && (queryCacheValidity > 0))
      queryResultCache = new Cache<>( queryCacheSize, queryCacheValidity, true );

    // The false flag lowercases keys, so "JDoe" and "jdoe" share one user entry; the query cache
    // above passes true and keeps exact case.
    if( (userCacheSize > 0) && (userCacheValidity > 0))
      userCache = new Cache<>( userCacheSize, userCacheValidity, false );

    // These lines log the configured values even when the matching cache was not created because a
    // value was zero or negative.
    if(LOG.isDebugEnabled())
    {
      LOG.debug("Query result cache initialized for tenant {}. Cache size: {}. " + "Cache validity {} milliseconds.",
              new Object[] { pProviderConfig.getTenantId(), queryCacheSize, queryCacheValidity});

      LOG.debug("User cache initialized for tenant {}. Cache size {}. Cache validity {} milliseconds.",
              new Object[] { pProviderConfig.getTenantId(), userCacheSize, userCacheValidity});
      
    }
  }
  
  /**
   * @return the tenant configuration for the corresponding cache instance
   */
  public ProviderConfiguration getProviderConfiguration()
  {
    return this.providerConfig;
  }
  
  public void putUserInCache(String userName, User user)
  {
    if (userCache != null)
      userCache.put( userName, user );
  }

  /**
   * Returns null for a disabled cache, an unknown name or an expired entry alike, so callers
   * cannot tell these cases apart.
   */
  public User getUserFromCache(String userName)
  {
    if (userCache != null)
      return userCache.get( userName );
    else
      return null;
  }

  public void putQueryResultInCache(String query, Set<String> result)
  {
    if (queryResultCache != null)
      queryResultCache.put( query, result );
  }

  public Set<String> getQueryResultFromCache(String query)
  {
    if (queryResultCache != null)
      return queryResultCache.get( query );
    else
      return null;
  }

  public AttributeMapping getAttributeMapping(String attributeName)
  {
    return getProviderConfiguration().getAttributeMapping(attributeName);
  }
  
  /**
   * Does nothing for a null list or a disabled user cache; users with the same name after
   * lowercasing overwrite each other, and the last one in the list wins.
   */
  public void putAllUsers(List<com.sap.security.scim.lib.types.User> scimUsers) 
  {
    if (userCache == null || scimUsers == null)
      return;

    for (com.sap.security.scim.lib.types.User scimUser : scimUsers) 
    {
      // Wraps each SCIM user so it can be stored as a User; the key is taken from the wrapper's
      // getName().
      UserWrapper umUser = new UserWrapper(scimUser);
      userCache.put(umUser.getName(), umUser);
    }
  }
}

package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.role.RoleProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of the RoleAPI.
 *
 * It should served as the registry for all implementations of {@link com.sap.security.um.role.RoleProvider}
 * for incases when the runtime fetches useful information in order to find the correct implementation.
 *  
 */
public class TomcatRoleProviderRegistry implements RoleProviderRegistry
{
  /**
   * Finds providers through java.util.ServiceLoader instead of a service registry.
   */
  private static final Logger logger = LoggerFactory.getLogger(TomcatRoleProviderRegistry.class);

  //we store the provider implementations per their identifier.
  private static volatile Map<String, RoleProvider> roleProviders;

  @Override
  public RoleProvider getRoleProviderImplementation(String roleProviderId)
  {
    // Providers are loaded lazily on the first lookup, then kept in a static map for all
    // instances.
    if (roleProviders == null)
    {
      synchronized (TomcatRoleProviderRegistry.class)
      {
        if (roleProviders == null)
        {
          roleProviders = loadRoleProviders();
        }
      }
    }
    logger.debug("Role providers registerd [{}]", roleProviders);
    // An unknown id returns null.
    return roleProviders.get(roleProviderId);
  }

  //in the Java EE environment there should be synchronization for loading the providers
  private synchronized Map<String, RoleProvider> loadRoleProviders()
  {
    // in case the roleProviders were loaded by a parallel thread when the lock is
    // acquired - roleProviders will be non-null
    if (roleProviders != null)
    {
      // Another thread may have finished loading while this one waited for the lock.
      return roleProviders;
    }
    Map<String, RoleProvider> roleProviders = new HashMap<String, RoleProvider>();
    // Uses this class's class loader, so only providers visible to it are found.
    ServiceLoader<RoleProvider> serverLoader = ServiceLoader.load(RoleProvider.class, getClass().getClassLoader());
    for (RoleProvider provider : serverLoader)
    {
      // With duplicate identifiers, the provider that comes later in loader order replaces the
      // earlier one.
      roleProviders.put(provider.getIdentifier(), provider);
    }
    return roleProviders;
  }
}

package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.role.RoleProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of the RoleAPI.
 *
 * It should served as the registry for all implementations of {@link com.sap.security.um.role.RoleProvider}
 * for incases when the runtime fetches useful information in order to find the correct implementation.
 *  
 */
public class OsgiRoleProviderRegistry implements RoleProviderRegistry
{
  /**
   * Instances are created per service, so the map below is static to share bindings across all of
   * them.
   */
  private static final Logger logger = LoggerFactory.getLogger(OsgiRoleProviderRegistry.class);

  //we store the provider implementations per their identifier.
  private static Map<String, RoleProvider> implementations = Collections.synchronizedMap(new HashMap<String, RoleProvider>());

  @Override
  public RoleProvider getRoleProviderImplementation(String roleProviderId)
  {
    logger.debug("Role providers registerd [{}]", implementations);
    // Returns null when nothing is bound under the id.
    return implementations.get(roleProviderId);
  }

  /**
   * it is called when role providers are registering.
   */
  public void bindRoleProvider(RoleProvider provider)
  {
    logger.debug("Binding role provider: {}", provider.getIdentifier());
    // A second provider with the same identifier replaces the first.
    implementations.put(provider.getIdentifier(), provider);
  }
  /**
   * it is called when role providers are removed.
   */
  public void unbindRoleProvider(RoleProvider provider)
  {
    logger.debug("Unbinding role provider: {}", provider.getIdentifier());
    // Removal goes by identifier only, so it drops whatever provider is currently stored under
    // that id.
    implementations.remove(provider.getIdentifier());
  }
}

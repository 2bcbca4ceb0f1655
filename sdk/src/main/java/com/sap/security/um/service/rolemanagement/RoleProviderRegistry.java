package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.role.RoleProvider;

/**
 * Part of the RoleAPI.
 *
 * It should served as the registry for all implementations of {@link com.sap.security.um.role.RoleProvider}
 * for incases when the runtime fetches useful information in order to find the correct implementation.
 *  
 */
public interface RoleProviderRegistry
{
  /**
   * Returns the provider registered under the id, or null if none is.
   */
  RoleProvider getRoleProviderImplementation(String roleProviderId);
}

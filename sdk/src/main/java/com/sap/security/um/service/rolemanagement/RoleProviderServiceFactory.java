/*
 * Inside OSGi, providers bound at runtime are used; otherwise providers found through
 * ServiceLoader are used, each wrapped in a RoleProviderService.
 */
package com.sap.security.um.service.rolemanagement;

import com.sap.core.jpaas.security.utils.RuntimeUtils;

public class RoleProviderServiceFactory
{
  public RoleProviderService create()
  {
    if (RuntimeUtils.isRunningInOsgi())
    {
      return new RoleProviderService(new OsgiRoleProviderRegistry());
    }
    return new RoleProviderService(new TomcatRoleProviderRegistry());
  }
}

package com.sap.security.um.service.rolemanagement;

import com.sap.core.tenant.api.Tenant;
import com.sap.security.um.role.RoleProvider;
import com.sap.security.um.service.api.custom.roleprovider.CachedRoleProviderConfigurationReader;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfig;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for role provider based on given configuration.
 *
 * Starting Point for usage of {@link com.sap.security.um.role.RoleProvider}
 *  
 */
public class RoleProviderService
{

  /**
   * Resolves the role provider id for the current tenant and looks it up in the registry.
   */
  private static final Logger logger = LoggerFactory.getLogger(RoleProviderService.class);
  RoleProviderRegistry roleProviderRegistry;
  private CachedRoleProviderConfigurationReader configReader;

  public RoleProviderService(RoleProviderRegistry registry)
  {
    this(registry, new CachedRoleProviderConfigurationReader());
  }

  public RoleProviderService(RoleProviderRegistry roleProviderRegistry,
      CachedRoleProviderConfigurationReader configReader)
  {
    this.roleProviderRegistry = roleProviderRegistry;
    this.configReader = configReader;
  }

  /**
   * Reads the role provider configuration of the current tenant.
   *
   * @return all properties as key/value pairs, or an empty map if no configuration exists
   */

  public Map<String, String> getRoleProviderConfiguration()
  {
    // Reads the tenant configuration on each call. A missing configuration yields an empty map,
    // never null.
    CustomRoleProviderConfig providerConfig = configReader.getProviderConfig(getTenantId());

    return providerConfig != null ? providerConfig.getConfigMap() : Collections.<String, String> emptyMap();
  }

  /**
   * Return the current implementation.
   */
  public RoleProvider getRoleProvider()
  {
    String providerId = getRoleProviderId();
    logger.debug("Role provider ID that will be used [{}].", providerId);
    // Can return null when no provider is registered under the resolved id.
    return roleProviderRegistry.getRoleProviderImplementation(providerId);
  }

  /**
   * Precedence is tenant configuration id, then the system property, then "CLOUD" or "LOCAL".
   */
  private String getRoleProviderId()
  {
    // determine type of custom role provider
    String id = fetchProviderId();
    if (id != null)
    {
      return id;
    }

    //obtain it from the system property
    if (SystemPropertyUtil.isCRPSystemPropertySet())
    {
      return SystemPropertyUtil.getSystemRoleProviderId();
    }

    return isCloudCase() ? "CLOUD" : "LOCAL";
  }

  /**
   * Fetches the configuration from the provider configuration, specifically its id.
   */
  private String fetchProviderId()
  {
    CustomRoleProviderConfig config = configReader.getProviderConfig(getTenantId());
    if (config == null)
    {
      return null;
    }
    logger.debug("Found domain db configuration for provider with id: {}.", config.getId());
    // A configuration whose id is null falls through to the next source.
    return config.getId();
  }

  /**
   * Package-private and non-final, so a subclass in this package can supply the tenant id.
   */
  String getTenantId()
  {
    return Tenant.getId();
  }

  private boolean isCloudCase()
  {
    if (isPlatformApplication() || isSystemApplication())
    {
      return true;
    }
    return false;
  }

  private boolean isPlatformApplication()
  {
    // Only presence counts. Any value, including an empty one, selects the cloud case.
    if (System.getenv("HC_LANDSCAPE") != null)
    {
      return true;
    }

    return false;
  }

  private boolean isSystemApplication()
  {
    if (System.getProperty("com.sap.cloud.security.um.db.read") != null)
    {
      return true;
    }

    return false;
  }
}

/*
 * Points the inherited Domain DB reader at the admin configuration file; fetching and parsing are
 * unchanged.
 */
package com.sap.core.jpaas.security.um.service;

public class UMAdminConfigurationDomainDbReader extends UMConfigurationDomainDbReader {
  private static final String USER_ADMIN_MANAGEMENT_CONFIGURATION_RELATIVE_PATH = "/admin_um/um_cfg.props";

  @Override
  protected String getTenantConfigurationPath(String tenantId) {
    StringBuilder builder = new StringBuilder(100);
    // For tenant "t1" the path is "rest/configuration/tenant/t1/admin_um/um_cfg.props".
    builder.append(TENANT_CONFIGURATION_ROOT).append(tenantId)
        .append(USER_ADMIN_MANAGEMENT_CONFIGURATION_RELATIVE_PATH);
    return builder.toString();
  }
}

/*
 * Reads the role provider identifier from one system property, rereading it on every call so later
 * changes are seen.
 */
package com.sap.security.um.service.rolemanagement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemPropertyUtil
{
  private static final Logger LOG = LoggerFactory.getLogger(SystemPropertyUtil.class);

  public static boolean isCRPSystemPropertySet()
  {
    if (getCRPSystemProperty() != null)
    {
      return true;
    }

    return false;
  }

  private static String getCRPSystemProperty()
  {
    return System.getProperty("com.sap.core.security.role.provider.identifier");
  }

  public static String getSystemRoleProviderId()
  {
    // Null when the property is unset; the property can change between the check and this read.
    String systemCRProviderId = getCRPSystemProperty();
    LOG.debug("Found 'com.sap.core.security.role.provider.identifier' system property: {}", systemCRProviderId);
    return systemCRProviderId;
  }
}

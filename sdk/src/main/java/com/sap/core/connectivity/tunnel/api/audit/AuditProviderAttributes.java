/*
 * Immutable holder of a tunnel id and an optional region configuration id, handed to
 * AuditProvider.getAuditLogMessageFactory to select a factory.
 */
package com.sap.core.connectivity.tunnel.api.audit;

public class AuditProviderAttributes {

  private final String tunnelId;
  private final String regionConfigurationId;

  public AuditProviderAttributes(String tunnelId) {
    // The region configuration id stays null.
    this(tunnelId, null);
  }

  public AuditProviderAttributes(String tunnelId, String regionConfigurationId) {
    this.tunnelId = tunnelId;
    this.regionConfigurationId = regionConfigurationId;
  }

  public String tunnelId() {
    return tunnelId;
  }

  public String regionConfigurationId() {
    return regionConfigurationId;
  }
}

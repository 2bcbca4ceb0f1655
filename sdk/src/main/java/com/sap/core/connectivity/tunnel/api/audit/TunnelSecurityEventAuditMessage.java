/*
 * Security event audit message whose user and tenant callers can set.
 */
package com.sap.core.connectivity.tunnel.api.audit;

import com.sap.cloud.auditlog.SecurityEventAuditMessage;

public interface TunnelSecurityEventAuditMessage extends SecurityEventAuditMessage {
  void setUser(String user);

  void setTenant(String tenant);
}

package com.sap.core.connectivity.tunnel.api.audit;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Consumed service that supplies audit message factories, either for a fixed API version or for
 * the version named in the tunnel attributes.
 */
public interface AuditProvider extends TunnelConsumableService {
  /**
   * Creates an audit message factory with the given api version.
   */
  AuditLogMessageFactory getAuditLogMessageFactory(String apiVersion);

  /**
   * Creates an audit message factory with the supported api version included in the tunnel attributes.
   */
  AuditLogMessageFactory getAuditLogMessageFactory(AuditProviderAttributes attributes);
}

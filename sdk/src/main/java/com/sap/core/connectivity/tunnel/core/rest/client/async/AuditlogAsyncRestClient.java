package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;

/**
 * The AuditlogAsyncRestClient is a custom subclass of {@link AutoRetryAsyncRestClient}, which
 * uses the connection pool size configured for the auditlog rest client.
 */
public class AuditlogAsyncRestClient extends AutoRetryAsyncRestClient {
  
  /**
   * Same retry behaviour as the parent. The pool size is read from the tunnel configuration once,
   * when the client is built.
   */
  public AuditlogAsyncRestClient(SSLOptions sslOptions, Proxy proxy) {
    super(sslOptions, proxy, clientConnectionMaxPoolSize());
  }
  
  /**
   * Static because it runs inside the super() call. The configuration service must be available by
   * then.
   */
  private static int clientConnectionMaxPoolSize() {
    TunnelConfiguration tunnelConfiguration =
        (TunnelConfiguration) TunnelConsumableServices.getService(TunnelConfiguration.class);
    return tunnelConfiguration.getAuditlogRestClientMaxPoolSize();
  }
}

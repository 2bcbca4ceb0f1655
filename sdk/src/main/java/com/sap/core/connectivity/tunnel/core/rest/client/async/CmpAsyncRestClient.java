package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;

/**
 * The CmpAsyncRestClient is a custom subclass of {@link DefaultAsyncRestClient}, which ensures that
 * the client uses HTTP connections with the configured connection pool size and keep-alive
 * timeout.
 */
public class CmpAsyncRestClient extends DefaultAsyncRestClient {

  public CmpAsyncRestClient(SSLOptions sslOptions, Proxy proxy) {
    super(
        sslOptions,
        proxy,
        clientConnectionMaxPoolSize(),
        clientConnectionKeepAliveTimeoutInSeconds());
  }

  /**
   * Reads the general web client pool size, while the keep-alive value is CMP-specific. Static
   * because it runs inside the super() call.
   */
  private static int clientConnectionMaxPoolSize() {
    TunnelConfiguration tunnelConfiguration =
        (TunnelConfiguration) TunnelConsumableServices.getService(TunnelConfiguration.class);
    return tunnelConfiguration.getVertxWebClientMaxPoolSize();
  }

  /**
   * The value is in seconds and is passed unchanged to WebClientFactory.
   */
  private static int clientConnectionKeepAliveTimeoutInSeconds() {
    TunnelConfiguration tunnelConfiguration =
        (TunnelConfiguration) TunnelConsumableServices.getService(TunnelConfiguration.class);
    return tunnelConfiguration.getCmpRestClientKeepAliveTimeoutInSeconds();
  }
}

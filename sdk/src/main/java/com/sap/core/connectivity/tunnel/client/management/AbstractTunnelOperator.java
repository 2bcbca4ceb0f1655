/*
 * Holds the endpoint and connectivity context that tunnel operators share. Subclasses read both
 * protected fields directly, and serviceRegistry() reaches services through the context.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperator;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

public abstract class AbstractTunnelOperator implements TunnelOperator {
  protected final TunnelEndpoint endpoint;

  protected final ConnectivityContext context;

  protected AbstractTunnelOperator(TunnelEndpoint endpoint,
      ConnectivityContext context) {
    this.endpoint = endpoint;
    this.context = context;
  }

  /**
   * Asks the context for its registry on every call instead of keeping its own copy.
   */
  public ServiceRegistry serviceRegistry() {
    return context.getServiceRegistry();
  }
}

package com.sap.core.connectivity.tunnel.api.management;

/**
 * Tunnel state event.
 *
 */
public interface TunnelStateEvent {

  /**
   * Current state of this connection.
   *
   * @return state
   */
  TunnelInformation.State state();

  /**
   * Identifies the tunnel that changed, so one listener can serve several operators.
   */
  String tunnelId();
}

package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;

/**
 * Controls one tunnel. connect() and disconnect() throw IllegalStateException when the current
 * state forbids them. State changes reach listeners added here.
 */
public interface TunnelOperator {

  /**
   * Initiates tunnel connection. After this call, operator is in CONNECTING or
   * CONNECTED state.
   *
   * @throws IllegalStateException
   *           if operator cannot be connected to a new endpoint
   */
  void connect() throws ConnectionFailedException;

  /**
   * Requests tunnel to disconnect. After this call, operator is in DISCONNECTING,
   * DISCONNECTED or RECONNECTING (if reconnect started after disconnect) state.
   *
   * @throws IllegalStateException
   *           if operator cannot be disconnected any further
   */
  void disconnect();

  /**
   * Returns tunnel service registry.
   */
  ServiceRegistry serviceRegistry();

  String tunnelId();

  TunnelInformation tunnelInformation();

  void addListener(TunnelStateListener listener);

  void removeListener(TunnelStateListener listener);

}

/*
 * After the inherited registration of a negotiated handshake protocol, also stores that protocol
 * in the shared protocol storage under the tunnel server's host name.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeEndpoint;
import com.sap.core.connectivity.tunnel.client.handshake.ClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientHandshaker;

import java.net.InetSocketAddress;

/**
 * Additionally registers the negotiated handshake protocol under the host name of the tunnel server address.
 * 
 * @see NotificationClientHandshaker
 */
public class ApplicationNotificationClientHandshaker extends NotificationClientHandshaker {

  private final String tunnelServerHostname;

  public ApplicationNotificationClientHandshaker(
      NotificationClientConnectivityContext connectivityContext,
      String clientId,
      String tunnelId,
      ClientHandshakeEndpoint handshakeEndpoint,
      ClientProtocolHandshaker protocolHandshaker,
      int timeout,
      InetSocketAddress tunnelServerAddress) {
    super(connectivityContext, clientId, tunnelId, handshakeEndpoint, protocolHandshaker, timeout);
    // The host name is resolved once at construction, so every later registration uses this fixed
    // key; getHostName may do a reverse lookup when the address was given as an IP.
    this.tunnelServerHostname = tunnelServerAddress.getHostName();
  }

  @Override
  protected void registerHandshakeProtocol(String handshakeProtocol) {
    super.registerHandshakeProtocol(handshakeProtocol);
    // The inherited registration runs first, so if it throws, the host-name entry is not written.
    handshakeProtocolStorage.registerProtocol(tunnelServerHostname, handshakeProtocol);
  }
}

/*
 * Extends tunnel client connect attributes with the tunnel server address, whose host name keys
 * handshake protocol registration.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.tunnel.client.TunnelClientConnectAttributes;

import java.net.InetSocketAddress;

public interface ApplicationNotificationClientConnectAttributes extends TunnelClientConnectAttributes {
  
  InetSocketAddress tunnelServerAddress();
}

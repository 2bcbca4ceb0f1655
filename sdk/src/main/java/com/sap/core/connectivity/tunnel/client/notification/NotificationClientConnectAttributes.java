/*
 * Connect attributes for a reconnectable notification client, adding the tunnel server address
 * that the handshake uses.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.client.reconnect.TunnelReconnectableClientConnectAttributes;

import java.net.InetSocketAddress;

public interface NotificationClientConnectAttributes extends TunnelReconnectableClientConnectAttributes {

	InetSocketAddress tunnelServerAddress();
}

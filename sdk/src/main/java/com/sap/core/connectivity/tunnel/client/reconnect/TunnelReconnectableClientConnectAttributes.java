/*
 * Tunnel connect attributes with a refreshServerAddress hook, which the reconnectable tunnel
 * client calls before connecting.
 */
package com.sap.core.connectivity.tunnel.client.reconnect;

import com.sap.core.connectivity.tunnel.client.TunnelClientConnectAttributes;

public interface TunnelReconnectableClientConnectAttributes extends TunnelClientConnectAttributes {

	void refreshServerAddress();
	
}

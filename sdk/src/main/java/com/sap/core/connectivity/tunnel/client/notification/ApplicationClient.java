/*
 * Contract for a client that opens a pool of application tunnel connections from connect
 * attributes, closes them, and reports connection information either per tunnel id or for one
 * server channel.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.application.ApplicationTunnelClientConnectAttributes;

import io.netty.channel.Channel;

import java.util.List;

public interface ApplicationClient<T extends ApplicationTunnelClientConnectAttributes> {

	void connect(int poolSize, T attributes);

	void disconnect();
	
	List<? extends ApplicationTunnelConnectionInformation> connectionInformation(String tunnelId);

	ApplicationTunnelConnectionInformation connectionInformation(String tunnelId, Channel serverChannel);
}

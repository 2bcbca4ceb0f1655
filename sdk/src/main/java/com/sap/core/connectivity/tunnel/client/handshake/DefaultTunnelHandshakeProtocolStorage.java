package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.spi.handshake.TunnelHandshakeProtocolStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultTunnelHandshakeProtocolStorage implements TunnelHandshakeProtocolStorage {
	protected static final Map<String, String> tunnelServerHostProtocolMap = new ConcurrentHashMap<>();

	@Override
	public void registerProtocol(String tunnelServerHost, String protocol) {
		tunnelServerHostProtocolMap.put(tunnelServerHost, protocol);
	}

	@Override
	public String getTunnelServerProtocol(String tunnelServerHost) {
		String protocol = tunnelServerHostProtocolMap.get(tunnelServerHost);
		return protocol == null ? "connectivity" : protocol;
	}
	
	@Override
	public String getNotificationAgentProtocol(String tunnelServerHost) {
		return tunnelServerHostProtocolMap.get(tunnelServerHost);
	}
	
	@Override
	public boolean isNotificationAgentProtocolStored(String tunnelServerHost) {
		return getNotificationAgentProtocol(tunnelServerHost) != null;
	}
}

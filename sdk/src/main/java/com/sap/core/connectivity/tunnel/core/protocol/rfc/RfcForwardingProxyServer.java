/*
 * Binds the generic forwarding proxy server to the RFC protocol and swaps in the RFC initializer,
 * so each accepted connection gets the SNC and outbound logging handlers.
 */
package com.sap.core.connectivity.tunnel.core.protocol.rfc;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding.ForwardingProxyServer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

/**
 * Forwarding proxy server for RFC connections. In addition to its parent it uses RFC-specific channel initializer.
 * 
 */
public class RfcForwardingProxyServer extends ForwardingProxyServer {

	public RfcForwardingProxyServer(int portNumber, String tunnelId, String mappingId, ConnectivityContext connectivityContext) {
		super(portNumber, tunnelId, mappingId, ConnectionProtocol.RFC, connectivityContext);
	}

	@Override
	protected ChannelInitializer<Channel> createChannelInitializer() {
		// Uses the inherited tunnel, mapping and context fields, and passes this server's name as
		// the proxy name.
		return new RfcForwardingProxyChannelInitializer(tunnelId, mappingId, connectivityContext, this.getName());
	}
}

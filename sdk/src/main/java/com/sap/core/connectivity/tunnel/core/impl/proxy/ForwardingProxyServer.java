/*
 * A proxy server on the given port whose accepted connections each get a pipeline from
 * ForwardingProxyChannelInitializer, bound to one tunnel id, mapping id and protocol. The port, a
 * true flag and the context go to the base class.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

class ForwardingProxyServer extends AbstractProxyServer {

	private final String tunnelId;
	private final String mappingId;
	private final ConnectionProtocol connectionProtocol;

	public ForwardingProxyServer(int portNumber, String tunnelId,
			String mappingId, ConnectionProtocol connectionProtocol,
			ConnectivityContext connectivityContext) {
		super(portNumber, true, connectivityContext);

		this.tunnelId = tunnelId;
		this.mappingId = mappingId;
		this.connectionProtocol = connectionProtocol;
	}

	@Override
	protected ChannelInitializer<Channel> createChannelInitializer() {
		// Returns a new initializer on each call, built from the same final settings.
		return new ForwardingProxyChannelInitializer(tunnelId, mappingId,
				connectionProtocol, connectivityContext);
	}

	@Override
	protected String getName() {
		return "forwardingproxy";
	}
}

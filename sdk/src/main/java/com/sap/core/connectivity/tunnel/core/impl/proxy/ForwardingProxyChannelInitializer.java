/*
 * Builds the pipeline for each connection a forwarding proxy accepts, in this order: a logging
 * handler first, then the request processor that announces the connection over the tunnel, then an
 * error handler last. The tunnel id, mapping id, protocol and context given to the constructor are
 * handed unchanged to every pipeline it builds.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.DefaultErrorHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

class ForwardingProxyChannelInitializer extends ChannelInitializer<Channel> {

	private final String tunnelId;
	private final String mappingId;
	private final ConnectionProtocol connectionProtocol;
	private final ConnectivityContext connectivityContext;

	public ForwardingProxyChannelInitializer(String tunnelId,
			String mappingId, ConnectionProtocol connectionProtocol,
			ConnectivityContext connectivityContext) {

		this.tunnelId = tunnelId;
		this.mappingId = mappingId;
		this.connectionProtocol = connectionProtocol;
		this.connectivityContext = connectivityContext;
	}

	@Override
	protected void initChannel(Channel channel) throws Exception {
		ChannelPipeline pipeline = channel.pipeline();

		// Added first so the connection id is in the logging context before any later handler logs
		// for this channel.
		pipeline.addLast("loggingHandler", new InboundLoggingHandler());

		pipeline.addLast(
				"inboundRequestProcessorHandler",
				new ForwardingProxyInboundRequestProcessorHandler(tunnelId,
						mappingId, connectionProtocol, connectivityContext));
		pipeline.addLast("clientProxyErrorHandler", new DefaultErrorHandler(
				connectivityContext, "forwarding-proxy"));
	}
}

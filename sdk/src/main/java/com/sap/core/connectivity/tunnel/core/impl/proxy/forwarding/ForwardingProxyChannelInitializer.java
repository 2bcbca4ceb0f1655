/*
 * Builds the handler pipeline for each client connection a forwarding proxy accepts: logging
 * setup, statistics, optional protocol handlers from subclasses, the handler that opens the
 * connection through the tunnel, and an error handler. The statistics handler is created once and
 * shared by all channels this initializer sets up. The request processor and the error handler are
 * created new for each channel.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.DefaultErrorHandler;
import com.sap.core.connectivity.tunnel.core.impl.proxy.InboundLoggingHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

public class ForwardingProxyChannelInitializer extends ChannelInitializer<Channel> {

	protected final String tunnelId;
	private final String mappingId;
	private final ConnectionProtocol connectionProtocol;
	private final ConnectivityContext connectivityContext;
	private final ForwardingProxyStatisticsHandler statisticsHandler;
	private final String proxyName;

	public ForwardingProxyChannelInitializer(String tunnelId, String mappingId,
			ConnectionProtocol connectionProtocol, ConnectivityContext connectivityContext, String proxyName) {
		this.tunnelId = tunnelId;
		this.mappingId = mappingId;
		this.connectionProtocol = connectionProtocol;
		this.connectivityContext = connectivityContext;
		this.statisticsHandler = new ForwardingProxyStatisticsHandler(connectivityContext, tunnelId);
		this.proxyName = proxyName;
	}

	@Override
	protected void initChannel(final Channel channel) throws Exception {
		ChannelPipeline pipeline = channel.pipeline();

		pipeline.addLast("inboundLoggingHandler", new InboundLoggingHandler());
		pipeline.addLast("statisticsHandler", statisticsHandler);
		// Protocol handlers sit between the statistics handler and the request processor; the
		// default adds none.
		addProtocolHandlers(pipeline);
		pipeline.addLast("inboundRequestProcessorHandler",
				new ForwardingProxyInboundRequestProcessorHandler(tunnelId, mappingId, connectionProtocol, connectivityContext));
		// Added last so exceptions not handled by earlier handlers reach it.
		pipeline.addLast("clientProxyErrorHandler", new DefaultErrorHandler(connectivityContext, proxyName));
	}

	/**
	 * Hook for subclasses; the default leaves the pipeline without protocol-specific handlers.
	 */
	protected void addProtocolHandlers(ChannelPipeline pipeline) {

	}

}

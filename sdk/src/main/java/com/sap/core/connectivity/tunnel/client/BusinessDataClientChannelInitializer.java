/*
 * Keeps the pipeline its parent builds and inserts a PayloadTracer directly after the handler
 * named protocolDecoder.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.PayloadTracer;

import io.netty.channel.Channel;

public abstract class BusinessDataClientChannelInitializer extends
		TunnelClientChannelInitializer {

	protected static final String PAYLOAD_TRACER = "payloadTracer";

	public BusinessDataClientChannelInitializer(
			ConnectivityContext connectivityContext, String tunnelId) {
		super(connectivityContext, tunnelId);
	}

	@Override
	protected void initChannel(Channel channel) throws Exception {
		super.initChannel(channel);
		// Has to follow super.initChannel, because addAfter needs protocolDecoder already in the
		// pipeline; Netty throws when that name is absent.
		channel.pipeline().addAfter("protocolDecoder", PAYLOAD_TRACER,
				new PayloadTracer());
	}
}

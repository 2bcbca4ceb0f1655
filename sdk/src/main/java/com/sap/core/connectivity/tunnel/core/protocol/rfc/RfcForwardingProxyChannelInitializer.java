/*
 * Sets up the pipeline of an RFC forwarding proxy connection: first the base forwarding handlers,
 * then an SNC handler when the tunnel has an SNC processor, and an outbound logging handler at the
 * end.
 */
package com.sap.core.connectivity.tunnel.core.protocol.rfc;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.snc.SncProcessor;
import com.sap.core.connectivity.spi.snc.SncProcessorFactory;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.OutboundLoggingHandler;
import com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding.ForwardingProxyChannelInitializer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

/**
 * Channel initializer for forwarding proxy server. It adds functionality that is required for RFC.
 * 
 */
public class RfcForwardingProxyChannelInitializer extends ForwardingProxyChannelInitializer {

	/**
	 * Fetched once per initializer from the registry's SncProcessorFactory for this tunnel; null
	 * means connections get no SNC handling.
	 */
	private final SncProcessor sncProcessor;

	public RfcForwardingProxyChannelInitializer(String tunnelId, String mappingId, ConnectivityContext connectivityContext, String proxyName) {
		super(tunnelId, mappingId, ConnectionProtocol.RFC, connectivityContext, proxyName);
		SncProcessorFactory sncProcessorFactory = connectivityContext.getServiceRegistry().getService(SncProcessorFactory.class);
		this.sncProcessor = sncProcessorFactory.getSncProcessor(tunnelId);
	}

	@Override
	protected void addProtocolHandlers(ChannelPipeline pipeline) {
		// The base handlers are added first, so the SNC handler sits after them in the pipeline.
		super.addProtocolHandlers(pipeline);
		if (this.sncProcessor != null) {
			pipeline.addLast("sncProcessorHandler", new SncProcessorHandler(sncProcessor));
		}
	}

	@Override
	protected void initChannel(Channel connection) throws Exception {
		// The base setup runs first, so the logging handler is appended after everything it adds.
		super.initChannel(connection);
		// Adds a handler that logs outgoing traffic (RFC-specific).
		connection.pipeline().addLast("outboundLoggingHandler", new OutboundLoggingHandler()); //$NON-NLS-1$
	}
}

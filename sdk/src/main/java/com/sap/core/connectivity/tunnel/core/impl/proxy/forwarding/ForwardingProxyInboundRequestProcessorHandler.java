/*
 * Opens a tunnel connection when a client connects to the forwarding proxy. Reading from the
 * client is paused, the channel is registered and its connection id subscribed on the tunnel, an
 * open-connection packet naming the mapping is sent, and reading resumes. Pausing first keeps
 * client bytes from being read before that packet has been written.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;
import com.sap.core.connectivity.tunnel.core.impl.proxy.ProxyInboundRequestProcessorHandler;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.text.MessageFormat;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class ForwardingProxyInboundRequestProcessorHandler extends ProxyInboundRequestProcessorHandler{
	
	private static final Logger LOGGER = LogManager.getLogger(ForwardingProxyInboundRequestProcessorHandler.class);
	private final String tunnelId;
	private final String mappingId;
	private final ConnectionProtocol connectionProtocol;
	private final TunnelRegistry tunnelRegistry;

	public ForwardingProxyInboundRequestProcessorHandler(String tunnelId, String mappingId,
			ConnectionProtocol connectionProtocol, ConnectivityContext connectivityContext) {
		super(connectivityContext);
		this.tunnelId = tunnelId;
		this.mappingId = mappingId;
		this.connectionProtocol = connectionProtocol;
		// The registry is taken once here, while the tunnel itself is looked up by id on each use.
		this.tunnelRegistry = connectivityContext.getTunnelRegistry();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		final Channel inboundChannel = ctx.channel();

		final int connectionId = ConnectionId.get(inboundChannel);

		// Nothing from the client is read until the open-connection packet has been written below.
		inboundChannel.config().setAutoRead(false);
		if(logger().isDebugEnabled()) {
			logger().debug("Disabled traffic to client system for channel " + inboundChannel);
		}
		
		// Carried in the open-connection packet: the tunnel id and the protocol as toString
		// renders it.
		final Properties connectionProperties = new Properties();
		connectionProperties.setProperty("tunnelId", tunnelId);
		connectionProperties.setProperty("connectionProtocol", connectionProtocol.toString());

		inboundConnectionRegistry.registerInboundConnection(tunnelId, inboundChannel, connectionProtocol);
		// Subscription must come before writeToSubscribedChannel, which addresses the packet by
		// this connection id.
		tunnelRegistry.getTunnel(tunnelId).subscribe(connectionId);

		if(logger().isDebugEnabled()) {
			logger().debug(MessageFormat.format("Registered {0} inbound channel {1} for address {2} with connectionId {3}",
					connectionProtocol.name(), inboundChannel, mappingId, ChannelUtil.formatConnectionId(connectionId)));
		}

		final MessagePacket openConnectionPacket = connectivityContext.getMessagePacketFactory()
				.createOpenConnectionPacket(connectionId, mappingId, 0, connectionProperties);

		tunnelRegistry.getTunnel(tunnelId).writeToSubscribedChannel(connectionId, openConnectionPacket);
		// Re-enabled as soon as writeToSubscribedChannel returns; nothing here waits for the write
		// to complete.
		inboundChannel.config().setAutoRead(true);
		if(logger().isDebugEnabled()) {
			logger().debug("Enabled traffic to client system for channel " + inboundChannel);
		}
	}

	/**
	 * Overridable so subclasses can log under their own logger.
	 */
	protected Logger logger() {
		return LOGGER;
	}
}

/*
 * Announces a newly accepted proxy connection over the tunnel. Reads are paused, the channel is
 * registered and subscribed under its connection id, and an open-connection packet carrying the
 * tunnel id and protocol is written to the tunnel. Reads are then resumed. All of this happens in
 * channelActive.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;
import com.sap.core.connectivity.tunnel.core.impl.protocol.SystemProcessingConstants;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Logger;

class ForwardingProxyInboundRequestProcessorHandler extends
		ProxyInboundRequestProcessorHandler {

	private static final Logger log = Logger
			.getLogger(ForwardingProxyInboundRequestProcessorHandler.class);

	private final String tunnelId;
	private final String mappingId;
	private final ConnectionProtocol connectionProtocol;
	private final TunnelRegistry tunnelRegistry;

	public ForwardingProxyInboundRequestProcessorHandler(String tunnelId,
			String mappingId, ConnectionProtocol connectionProtocol,
			ConnectivityContext connectivityContext) {
		super(connectivityContext);
		this.tunnelId = tunnelId;
		this.mappingId = mappingId;
		this.connectionProtocol = connectionProtocol;
		this.tunnelRegistry = connectivityContext.getTunnelRegistry();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		Channel inboundChannel = ctx.channel();
		Integer connectionId = ConnectionId.get(inboundChannel);

		// Reading is paused so that no client bytes move down the pipeline before the open packet
		// has been written. It is switched back on only at the end of this method.
		inboundChannel.config().setAutoRead(false);
		Properties connectionProperties = new Properties();

		connectionProperties.setProperty(
				SystemProcessingConstants.PROPERTY_TUNNEL_ID, tunnelId);

		connectionProperties.setProperty(
				SystemProcessingConstants.PROPERTY_CONNECTION_PROTOCOL,
				connectionProtocol.toString());

		connectivityContext.getInboundConnectionRegistry()
				.registerInboundConnection(tunnelId, inboundChannel,
						connectionProtocol);

		// Subscribing comes before the write below, which addresses the tunnel by this same
		// connection id.
		tunnelRegistry.getTunnel(tunnelId).subscribe(connectionId);

		// The open packet carries four arguments: the connection id, the mapping id, 0, and the
		// properties holding the tunnel id and the protocol name.
		MessagePacket openConnectionPacket = connectivityContext
				.getMessagePacketFactory().createOpenConnectionPacket(
						connectionId, mappingId, 0, connectionProperties);

		tunnelRegistry.getTunnel(tunnelId).writeToSubscribedChannel(
				connectionId, openConnectionPacket);

		if (log.isDebugEnabled()) {
			log.debug(MessageFormat
					.format("Registered {0} inbound channel {1} for address {2} with connection id {3}",
							connectionProtocol.name(), inboundChannel,
							mappingId, ChannelUtil
									.formatConnectionId(connectionId)));
		}

		// Reached only when every step above has succeeded; client data can then flow on through
		// the pipeline.
		inboundChannel.config().setAutoRead(true);
		if (log.isDebugEnabled()) {
			log.debug("Enabled traffic to backend system for channel "
					+ inboundChannel);
		}
	}
}

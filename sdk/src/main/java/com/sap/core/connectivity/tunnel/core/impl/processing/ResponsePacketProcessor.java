/*
 * Handles incoming packets that answer an earlier request: acceptsPacket selects any packet
 * carrying a responseId property, and processPacket, relying on that check, looks up the packet's
 * tunnelId in the context's tunnel registry and passes the numeric response id and the packet to
 * that tunnel.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.MessagePacketProcessor;

import io.netty.channel.Channel;

import org.apache.log4j.Logger;

/**
 * Implementation for having a mechanism for synchronous message exchange
 */
public class ResponsePacketProcessor implements MessagePacketProcessor {

	private static final Logger log = Logger.getLogger(ResponsePacketProcessor.class);

	private final ConnectivityContext context;

	public ResponsePacketProcessor(ConnectivityContext context) {
		this.context = context;
	}

	@Override
	public boolean acceptsPacket(MessagePacket packet) {
		String responseId = packet.getProperty("responseId");
		return responseId != null;
	}

	@Override
	public boolean processPacket(final MessagePacket packet, Channel channel, ProcessingContext processingContext) {
		// The id must be a decimal integer, so "42" gives 42; Integer.parseInt throws
		// NumberFormatException for anything else.
		int responseId = Integer.parseInt(packet.getProperty("responseId"));
		String tunnelId = packet.getProperty("tunnelId");
		
		try {
			Tunnel tunnel = context.getTunnelRegistry().getTunnel(tunnelId);
			tunnel.responseReceived(responseId, packet);
		} catch (NoChannelsAvailableException e) {
			log.error("Discarding synchronous message response with id '" + responseId + "'");
			// After logging, the exception goes to AssertionUtil.propagateException and the
			// response itself is dropped.
			AssertionUtil.propagateException(e);
		}
		// False is returned on every normal exit.
		return false;
	}
}

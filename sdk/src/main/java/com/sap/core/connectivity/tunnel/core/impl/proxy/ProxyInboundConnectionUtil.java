/*
 * Tears down an inbound proxy connection. It looks up the tunnel for the channel's connection ID
 * and sends a close-connection packet through it. It then unregisters the channel from the inbound
 * registry and, when a tunnel was found, unsubscribes the connection ID from that tunnel.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.InboundConnectionRegistry;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class ProxyInboundConnectionUtil {

	private static final Logger log = Logger.getLogger(ProxyInboundConnectionUtil.class);

	private ProxyInboundConnectionUtil() {
		// do not instantiate
	}

	public static void closeConnection(ConnectivityContext context, Channel channel) {
		Tunnel tunnel = null;
		Integer connectionId = ConnectionId.get(channel);
		InboundConnectionRegistry inboundConnectionRegistry = context.getInboundConnectionRegistry();
		try {
			// When no tunnel is found for this ID, no close packet is sent and no unsubscribe
			// happens, but the channel is still unregistered.
			tunnel = inboundConnectionRegistry.getTunnel(connectionId);
			if (tunnel != null) {
				MessagePacket closeConnectionPacket = context.getMessagePacketFactory().createCloseConnectionPacket(
						connectionId);
				// If no channel is available to write on, the resulting
				// NoChannelsAvailableException is swallowed and cleanup still runs.
				tunnel.writeToSubscribedChannel(connectionId, closeConnectionPacket);
			}
		} catch (NoChannelsAvailableException e) {
			// Do nothing
		} finally {
			// This sits in finally, so unregistration also happens when the lookup or the write
			// throws.
			inboundConnectionRegistry.unregisterInboundConnection(channel);

			if (tunnel != null) {
				tunnel.unsubscribe(connectionId);
				if (log.isDebugEnabled()) {
					log.debug(MessageFormat.format("Unregistered inbound channel: {0}", channel));
				}
			}
		}
	}

}

/*
 * Implements the SPI Tunnel by keeping only a tunnel id and fetching the core tunnel from the
 * TunnelRegistry on every call. It therefore acts on whichever tunnel is registered under that id
 * at the time of the call. Both channel lookup and writes report a missing subscribed channel as
 * NoChannelsAvailableException.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class TunnelBridge implements Tunnel {

	private final String id;

	private final TunnelRegistry tunnelRegistry;

	public TunnelBridge(String id, TunnelRegistry tunnelRegistry) {
		this.id = id;
		this.tunnelRegistry = tunnelRegistry;
	}

	@Override
	public String getId() {
		return id;
	}

	public Channel getChannel(int connectionId)
			throws NoChannelsAvailableException {

		com.sap.core.connectivity.tunnel.core.Tunnel tunnel = tunnelRegistry
				.getTunnel(this.id);

		// A null result means no channel is subscribed for this connection id.
		Channel channel = tunnel.getSubscribedChannel(connectionId);
		if (channel == null) {
			throw new NoChannelsAvailableException();
		}

		return channel;
	}

	@Override
	public ChannelFuture write(final MessagePacket messagePacket)
			throws NoChannelsAvailableException {

		// A packet with connection id zero is rejected before the registry is consulted, because
		// writes are routed to the channel subscribed for that id.
		if (messagePacket.getConnectionId() == 0) {
			throw new IllegalArgumentException(
					"Package must be with connection identifier");
		}

		com.sap.core.connectivity.tunnel.core.Tunnel tunnel = tunnelRegistry
				.getTunnel(this.id);

		ChannelFuture channelFuture = tunnel.writeToSubscribedChannel(
				messagePacket.getConnectionId(), messagePacket);

		// A null future from the core tunnel is reported as NoChannelsAvailableException rather
		// than returned.
		if (channelFuture == null) {
			throw new NoChannelsAvailableException();
		}

		return channelFuture;
	}

}

package com.sap.core.connectivity.tunnel.client.notification;

import io.netty.channel.Channel;
import io.netty.channel.DefaultChannelPromise;

/**
 * A special {@code ChannelPromise} for the notification client. It allows to return the same promise when the
 * {@link NotificationClient} reestablishes the connection after a failover. The promise keeps a reference to the active
 * channel.
 */
public class NotificationClientConnectPromise extends DefaultChannelPromise {

	private Channel channel;

	public NotificationClientConnectPromise(Channel channel) {
		super(channel);
		this.channel = channel;
	}

	@Override
	public Channel channel() {
		// Returns the current channel, which setChannel may have replaced, rather than the one
		// passed to the superclass.
		return channel;
	}

	/**
	 * Used on failover to the next tunnel id during the initial connect.
	 */
	void setChannel(Channel channel) {
		this.channel = channel;
	}
}

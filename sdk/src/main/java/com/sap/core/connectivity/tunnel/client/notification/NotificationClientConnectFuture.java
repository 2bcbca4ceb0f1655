/*
 * Cancellable connect future made before its channel exists; the channel is attached later through
 * the setter and returned from the field.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.DefaultChannelFuture;

/**
 * ChannelFuture that keeps the channel set on it.
 */
public class NotificationClientConnectFuture extends DefaultChannelFuture {

	private Channel channel;

	public NotificationClientConnectFuture() {
		super(null, true);
	}

	@Override
	public Channel getChannel() {
		// Returns null until setChannel is called.
		return channel;
	}

	void setChannel(Channel channel) {
		this.channel = channel;
	}

}

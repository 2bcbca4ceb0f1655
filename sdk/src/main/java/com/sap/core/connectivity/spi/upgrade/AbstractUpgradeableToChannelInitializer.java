/*
 * Adds handlers to a channel's pipeline either on init or, on upgrade, alongside the
 * UpgradeChannelHandler already in that pipeline, leaving the placement to subclass hooks.
 */
package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

import java.text.MessageFormat;

abstract class AbstractUpgradeableToChannelInitializer extends ChannelInitializer<Channel>
		implements UpgradeableToChannelInitializer {

	@Override
	public final void initChannel(Channel channel) throws Exception {
		addChannelHandlers(channel.pipeline());
	}

	@Override
	public final void upgradeChannel(Channel channel) throws Exception {
		ChannelPipeline pipeline = channel.pipeline();
		// Lookup by class matches any subclass of UpgradeChannelHandler; if none is present the
		// upgrade fails fast with IllegalArgumentException before any handler is added.
		ChannelHandlerContext ctx = pipeline.context(UpgradeChannelHandler.class);
		if (ctx == null) {
			throw new IllegalArgumentException(MessageFormat.format("Channel {0} is not upgradeable", channel));
		}
		// Hands the subclass the name under which that handler is registered.
		addChannelHandlers(pipeline, ctx.name());
	}

	abstract void addChannelHandlers(ChannelPipeline pipeline) throws Exception;

	abstract void addChannelHandlers(ChannelPipeline pipeline, String upgradeHandlerName) throws Exception;

}

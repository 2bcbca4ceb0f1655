/*
 * Adds handlers to a channel's pipeline on init and removes them on downgrade, both through
 * subclass hooks that work on the pipeline, and builds handler names with an optional fixed
 * suffix.
 */
package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

abstract class AbstractUpgradeableFromChannelInitializer extends ChannelInitializer<Channel>
		implements UpgradeableFromChannelInitializer {

	static final String UPGRADE_HANDLER_NAME = UpgradeChannelHandler.class.getSimpleName();

	static final String POST_FLOW_CONTROL_HANDLER_NAME = UpgradeChannelHandler.PostFlowControlHandler.class
			.getSimpleName();

	private static final String HANDLER_NAME_SUFFIX = "_Suffix";

	@Override
	public final void initChannel(Channel channel) throws Exception {
		addChannelHandlers(channel.pipeline());
	}

	@Override
	public final void downgradeChannel(Channel channel) throws Exception {
		removeChannelHandlers(channel.pipeline());
	}

	abstract void addChannelHandlers(ChannelPipeline pipeline) throws Exception;

	abstract void removeChannelHandlers(ChannelPipeline pipeline) throws Exception;

	/**
	 * Example: base name UpgradeChannelHandler with addSuffix true gives
	 * UpgradeChannelHandler_Suffix, and containsSuffix recognizes such names only by that ending.
	 */
	static String handlerName(String baseName, boolean addSuffix) {
		return addSuffix ? baseName + HANDLER_NAME_SUFFIX : baseName;
	}

	static boolean containsSuffix(String handlerName) {
		return handlerName.endsWith(HANDLER_NAME_SUFFIX);
	}

}

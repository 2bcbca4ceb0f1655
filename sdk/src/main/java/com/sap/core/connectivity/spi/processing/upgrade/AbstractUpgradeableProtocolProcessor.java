/*
 * Processor that can both leave its protocol through the inherited upgradeConnection and be the
 * target of an upgrade started by another processor.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.upgrade.UpgradeableToChannelInitializer;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;

public abstract class AbstractUpgradeableProtocolProcessor extends AbstractUpgradeableFromProtocolProcessor
		implements UpgradeableToProtocolProcessor {

	protected AbstractUpgradeableProtocolProcessor(ProcessingContext processingContext) {
		super(processingContext);
	}

	protected AbstractUpgradeableProtocolProcessor(final ProcessingContext processingContext,
			final HostMapping hostMapping, final Channel channel) {
		super(processingContext, hostMapping, channel);
	}

	/**
	 * Called from the static dispatch in AbstractUpgradeableFromProtocolProcessor. It reuses
	 * AbstractUpgradeableToProtocolProcessor's static helper because this class does not extend
	 * it, and the cast relies on the narrowed return type of createChannelInitializer.
	 */
	final void upgradeChannel(int connectionId) {
		UpgradeableToChannelInitializer channelInitializer =
				(UpgradeableToChannelInitializer) channelInitializer(connectionId);
		AbstractUpgradeableToProtocolProcessor.upgradeChannel(channelInitializer, channel());
	}

	@Override
	protected abstract AbstractUpgradeableProtocolChannelInitializer createChannelInitializer(int connectionId,
			HostMapping hostMapping);

}

/*
 * Channel initializer for protocols that are reached only by upgrading an existing channel. Both
 * the plain setup path and upgradeChannel go through one UpgradeableToInboundChannelInitializer
 * helper, whose callbacks call back into addProtocolHandlers and addProtocolHandlersBefore.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.AbstractProtocolProcessingChannelInitializer;
import com.sap.core.connectivity.spi.upgrade.UpgradeableToChannelInitializer;
import com.sap.core.connectivity.spi.upgrade.UpgradeableToInboundChannelInitializer;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import java.text.MessageFormat;

public abstract class AbstractUpgradeableToProtocolChannelInitializer
		extends AbstractProtocolProcessingChannelInitializer implements UpgradeableToChannelInitializer {

	/**
	 * Built by a field initializer, so it is available as soon as the superclass constructor has
	 * returned.
	 */
	final UpgradeableToInboundChannelInitializer upgradeableToChannelInitializer = createUpgradeableToChannelInitializer();

	protected AbstractUpgradeableToProtocolChannelInitializer(ProcessingContext processingContext, int connectionId,
			HostMapping hostMapping) {
		super(processingContext, connectionId, hostMapping);
	}

	UpgradeableToInboundChannelInitializer createUpgradeableToChannelInitializer() {
		return new UpgradeableToInboundChannelInitializer() {

			@Override
			protected void addHandlers(ChannelPipeline pipeline) throws Exception {
				addProtocolHandlers(pipeline);
			}
			
			@Override
			protected void addHandlersBefore(ChannelPipeline pipeline, String anchorLocalHandlerName) throws Exception {
				addProtocolHandlersBefore(pipeline, anchorLocalHandlerName);
			}

		};
	}

	@Override
	public final void upgradeChannel(Channel channel) throws Exception {
		upgradeableToChannelInitializer.upgradeChannel(channel);
	}

	@Override
	protected final void addHandlers(ChannelPipeline pipeline) throws Exception {
		// Routed through the helper, whose addHandlers callback maps to addProtocolHandlers;
		// unless a subclass overrides that method, it throws.
		upgradeableToChannelInitializer.initChannel(pipeline.channel());
	}
	
	/**
	 * By default plain initialization is refused. A subclass overrides this only if its channels
	 * may also be set up directly.
	 */
	protected void addProtocolHandlers(ChannelPipeline pipeline) throws Exception {
		throw new UnsupportedOperationException(
				MessageFormat.format("Channel {0} cannot be initialized, but only upgraded", pipeline.channel()));
	}

	/**
	 * Subclasses place their handlers ahead of the handler named by the anchor.
	 */
	protected abstract void addProtocolHandlersBefore(ChannelPipeline pipeline, String anchorLocalHandlerName) throws Exception;

}

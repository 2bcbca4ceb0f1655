/*
 * Channel initializer for protocols that can be both upgraded to and downgraded from. It overrides
 * the helper factory so the inherited helper becomes an UpgradeableInboundChannelInitializer. That
 * helper adds an addHandlersBefore callback routed to addProtocolHandlersBefore, and
 * upgradeChannel is delegated to it.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.upgrade.UpgradeInboundChannelHandler;
import com.sap.core.connectivity.spi.upgrade.UpgradeableInboundChannelInitializer;
import com.sap.core.connectivity.spi.upgrade.UpgradeableToChannelInitializer;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

public abstract class AbstractUpgradeableProtocolChannelInitializer
		extends AbstractUpgradeableFromProtocolChannelInitializer implements UpgradeableToChannelInitializer {
	
	/**
	 * Same object as the inherited field, seen through the wider type. The cast holds because the
	 * superclass field initializer, which runs first, called the factory override below.
	 */
	final UpgradeableInboundChannelInitializer upgradeableChannelInitializer = (UpgradeableInboundChannelInitializer) upgradeableFromChannelInitializer; 
	
	protected AbstractUpgradeableProtocolChannelInitializer(ProcessingContext processingContext, int connectionId,
			HostMapping hostMapping) {
		super(processingContext, connectionId, hostMapping);
	}
	
	@Override
	UpgradeableInboundChannelInitializer createUpgradeableFromChannelInitializer() {
		return new UpgradeableInboundChannelInitializer() {
			
			@Override
			protected void addHandlers(ChannelPipeline pipeline) throws Exception {
				addProtocolHandlers(pipeline);
			}
			
			@Override
			protected void addHandlersBefore(ChannelPipeline pipeline, String anchorLocalHandlerName) throws Exception {
				addProtocolHandlersBefore(pipeline, anchorLocalHandlerName);			
			}
			
			@Override
			protected void removeHandlers(ChannelPipeline pipeline) throws Exception {
				removeProtocolHandlers(pipeline);
			}
			
			@Override
			protected UpgradeInboundChannelHandler upgradeInboundChannelHandler() throws Exception {
				return upgradeProtocolChannelHandler();
			}

		};
	}

	@Override
	public final void upgradeChannel(Channel channel) throws Exception {
		upgradeableChannelInitializer.upgradeChannel(channel);
	}
	
	/**
	 * Subclasses insert their handlers ahead of the handler named by the anchor.
	 */
	protected abstract void addProtocolHandlersBefore(ChannelPipeline pipeline, String anchorLocalHandlerName) throws Exception;
}

/*
 * Channel initializer for protocols whose connections can later be downgraded. Pipeline setup and
 * teardown go through one UpgradeableFromInboundChannelInitializer helper per instance, whose
 * callbacks route back to this class's addProtocolHandlers, removeProtocolHandlers and
 * upgradeProtocolChannelHandler. The base class's addHandlers runs the helper's initChannel, and
 * downgradeChannel delegates to the same helper.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.AbstractProtocolProcessingChannelInitializer;
import com.sap.core.connectivity.spi.upgrade.UpgradeInboundChannelHandler;
import com.sap.core.connectivity.spi.upgrade.UpgradeableFromChannelInitializer;
import com.sap.core.connectivity.spi.upgrade.UpgradeableFromInboundChannelInitializer;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

public abstract class AbstractUpgradeableFromProtocolChannelInitializer
		extends AbstractProtocolProcessingChannelInitializer implements UpgradeableFromChannelInitializer {
	
	/**
	 * Set by a field initializer, so it exists before any subclass constructor body runs. The
	 * factory can be overridden within the package, which lets the two-way subclass supply a wider
	 * helper here.
	 */
	final UpgradeableFromInboundChannelInitializer upgradeableFromChannelInitializer = createUpgradeableFromChannelInitializer();
		
	public AbstractUpgradeableFromProtocolChannelInitializer(ProcessingContext processingContext, int connectionId,
			HostMapping hostMapping) {
		super(processingContext, connectionId, hostMapping);		
	}
	
	UpgradeableFromInboundChannelInitializer createUpgradeableFromChannelInitializer() {
		return new UpgradeableFromInboundChannelInitializer() {
			
			@Override
			protected void addHandlers(ChannelPipeline pipeline) throws Exception {
				addProtocolHandlers(pipeline);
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
	public final void downgradeChannel(Channel channel) throws Exception {
		upgradeableFromChannelInitializer.downgradeChannel(channel);
	}
	
	@Override
	protected final void addHandlers(ChannelPipeline pipeline) throws Exception {
		upgradeableFromChannelInitializer.initChannel(pipeline.channel());
	}

	protected abstract void addProtocolHandlers(ChannelPipeline pipeline) throws Exception;

	protected abstract void removeProtocolHandlers(ChannelPipeline pipeline) throws Exception;
	
	/**
	 * Default upgrade handler, bound to this initializer's context and connection id; subclasses
	 * may override it to supply another handler.
	 */
	protected UpgradeProtocolChannelHandler upgradeProtocolChannelHandler() throws Exception {
		return new UpgradeProtocolChannelHandler(processingContext, connectionId);
	}
	
}

package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.ChannelPipeline;

/**
 * {@link UpgradeableToChannelInitializer} implementation for outbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableToInboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromOutboundChannelInitializer
 */
public abstract class UpgradeableToOutboundChannelInitializer extends AbstractUpgradeableToChannelInitializer {

    @Override
    final void addChannelHandlers(final ChannelPipeline pipeline) throws Exception {
        // Without an anchor name, the post-upgrade handlers are simply added by the subclass.
        addHandlers(pipeline);
    }

    @Override
    final void addChannelHandlers(final ChannelPipeline pipeline, final String upgradeHandlerName) throws Exception {
        // The outbound post-upgrade handlers go after the named handler, on its tail side, so
        // outbound operations reach them before that handler.
        addHandlersAfter(pipeline, upgradeHandlerName);
    }

    /**
     * Adds post-upgrade handlers to the channel's {@link ChannelPipeline}.
     *
     * @param pipeline the channel's {@link ChannelPipeline}
     * @throws Exception initialization error
     * @see com.sap.core.connectivity.spi.upgrade.AbstractUpgradeableFromChannelInitializer#handlerName(String, boolean)
     */
    protected abstract void addHandlers(ChannelPipeline pipeline) throws Exception;

    /**
     * Adds post-upgrade handlers to the channel's {@link ChannelPipeline},
     * after a handler with given name.
     *
     * @param pipeline the channel's {@link ChannelPipeline}
     * @param name the handler's name
     * @throws Exception initialization error
     * @see com.sap.core.connectivity.spi.upgrade.AbstractUpgradeableFromChannelInitializer#handlerName(String, boolean)
     */
    protected abstract void addHandlersAfter(ChannelPipeline pipeline, String name) throws Exception;

}

package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.ChannelPipeline;

/**
 * {@link UpgradeableToChannelInitializer} implementation for inbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableToOutboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromInboundChannelInitializer
 */
public abstract class UpgradeableToInboundChannelInitializer extends AbstractUpgradeableToChannelInitializer {

    @Override
    final void addChannelHandlers(final ChannelPipeline pipeline) throws Exception {
        // Without an anchor name, the post-upgrade handlers are simply added by the subclass.
        addHandlers(pipeline);
    }

    @Override
    final void addChannelHandlers(final ChannelPipeline pipeline, final String upgradeHandlerName) throws Exception {
        // The inbound post-upgrade handlers go before the named handler, on its head side, so
        // inbound events reach them before that handler.
        addHandlersBefore(pipeline, upgradeHandlerName);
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
     * before a handler with given name.
     *
     * @param pipeline the channel's {@link ChannelPipeline}
     * @param name the handler's name
     * @throws Exception initialization error
     * @see com.sap.core.connectivity.spi.upgrade.AbstractUpgradeableFromChannelInitializer#handlerName(String, boolean)
     */
    protected abstract void addHandlersBefore(ChannelPipeline pipeline, String name) throws Exception;

}

package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.ChannelPipeline;

/**
 * {@link UpgradeableFromChannelInitializer} implementation for outbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromInboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableOutboundChannelInitializer
 */
public abstract class UpgradeableFromOutboundChannelInitializer extends AbstractUpgradeableFromChannelInitializer {

    @Override
    final void addChannelHandlers(final ChannelPipeline pipeline) throws Exception {
        final UpgradeChannelHandler upgradeChannelHandler = upgradeOutboundChannelHandler();

        // This is the reverse of the inbound order, because outbound operations travel from tail
        // to head. Writes still pass the post-flow-control handler first, then the subclass
        // handlers, and reach the upgrade handler last.
        pipeline.addLast(UPGRADE_HANDLER_NAME, upgradeChannelHandler);
        addHandlers(pipeline);
        pipeline.addLast(POST_FLOW_CONTROL_HANDLER_NAME, upgradeChannelHandler.postFlowControlHandler);
    }

    @Override
    final void removeChannelHandlers(final ChannelPipeline pipeline) throws Exception {
        // Only the subclass handlers are removed. The upgrade handler and the post-flow-control
        // handler remain.
        removeHandlers(pipeline);
    }

    /**
     * Adds pre-upgrade handlers to the channel's {@link ChannelPipeline}.
     *
     * @param pipeline the channel's {@link ChannelPipeline}
     * @throws Exception initialization error
     */
    protected abstract void addHandlers(final ChannelPipeline pipeline) throws Exception;

    /**
     * Removes pre-upgrade handlers from the channel's {@link ChannelPipeline}.
     *
     * @param pipeline the channel's {@link ChannelPipeline}
     * @throws Exception cleanup error
     */
    protected abstract void removeHandlers(final ChannelPipeline pipeline) throws Exception;

    /**
     * Gets the {@link UpgradeOutboundChannelHandler}.
     *
     * @return {@link UpgradeOutboundChannelHandler}
     * @throws Exception handler creation error
     * @see com.sap.core.connectivity.spi.upgrade.UpgradeOutboundChannelHandler
     */
    protected abstract UpgradeOutboundChannelHandler upgradeOutboundChannelHandler() throws Exception;
}

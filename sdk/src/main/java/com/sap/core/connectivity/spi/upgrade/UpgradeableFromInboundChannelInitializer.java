package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.ChannelPipeline;

/**
 * {@link UpgradeableFromChannelInitializer} implementation for inbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromOutboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableInboundChannelInitializer
 */
public abstract class UpgradeableFromInboundChannelInitializer extends AbstractUpgradeableFromChannelInitializer {

    @Override
    final void addChannelHandlers(final ChannelPipeline pipeline) throws Exception {
        final UpgradeChannelHandler upgradeChannelHandler = upgradeInboundChannelHandler();

        // Inbound events travel from head to tail. They therefore pass the post-flow-control
        // handler first, then the subclass handlers, and reach the upgrade handler last.
        pipeline.addLast(POST_FLOW_CONTROL_HANDLER_NAME, upgradeChannelHandler.postFlowControlHandler);
        addHandlers(pipeline);
        pipeline.addLast(UPGRADE_HANDLER_NAME, upgradeChannelHandler);
    }

    @Override
    final void removeChannelHandlers(final ChannelPipeline pipeline) throws Exception {
        // Only the subclass handlers are removed here. The post-flow-control handler and the
        // upgrade handler stay in the pipeline.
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
     * Gets the {@link UpgradeInboundChannelHandler}.
     *
     * @return {@link UpgradeInboundChannelHandler}
     * @throws Exception handler creation error
     * @see com.sap.core.connectivity.spi.upgrade.UpgradeInboundChannelHandler
     */
    protected abstract UpgradeInboundChannelHandler upgradeInboundChannelHandler() throws Exception;
}

/*
 * Outbound initializer that sets up the pre-upgrade pipeline through its superclass and later
 * upgrades it by delegating upgradeChannel to an embedded UpgradeableToOutboundChannelInitializer.
 * That delegate routes its plain addHandlers back to this class's addHandlers. Its named variant
 * goes to addChannelHandlersAfter, which inserts a new upgrade handler pair, plus the subclass's
 * handlers, behind the given handler name.
 */
package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

/**
 * {@link UpgradeableToChannelInitializer} implementation for outbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableInboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromOutboundChannelInitializer
 */
public abstract class UpgradeableOutboundChannelInitializer extends UpgradeableFromOutboundChannelInitializer
        implements UpgradeableToChannelInitializer {

    private final UpgradeableToOutboundChannelInitializer upgradeableToChannelInitializer
            = new UpgradeableToOutboundChannelInitializer() {

                @Override
                protected void addHandlers(final ChannelPipeline pipeline) throws Exception {
                    UpgradeableOutboundChannelInitializer.this.addHandlers(pipeline);
                }

                @Override
                protected void addHandlersAfter(final ChannelPipeline pipeline, final String name) throws Exception {
                    UpgradeableOutboundChannelInitializer.this.addChannelHandlersAfter(pipeline, name);
                }
            };

    /**
     * Constructor.
     */
    protected UpgradeableOutboundChannelInitializer() {
    }

    @Override
    public final void upgradeChannel(final Channel channel) throws Exception {
        upgradeableToChannelInitializer.upgradeChannel(channel);
    }

    private void addChannelHandlersAfter(final ChannelPipeline pipeline, final String name) throws Exception {
        // The flag is true only when name carries no suffix, and it is passed to handlerName for
        // both names inserted here.
        final boolean addNameSuffix = !containsSuffix(name);
        final UpgradeChannelHandler upgradeChannelHandler = upgradeOutboundChannelHandler();

        // Each addAfter places its handler directly behind name. The post-flow-control handler
        // added first therefore ends up furthest from name, anything the subclass inserts after
        // name lands before it, and the upgrade handler added last sits right after name. This
        // gives the same order addChannelHandlers builds.
        pipeline.addAfter(name, handlerName(POST_FLOW_CONTROL_HANDLER_NAME, addNameSuffix),
                upgradeChannelHandler.postFlowControlHandler);
        addHandlersAfter(pipeline, name);
        pipeline.addAfter(name, handlerName(UPGRADE_HANDLER_NAME, addNameSuffix), upgradeChannelHandler);
    }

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

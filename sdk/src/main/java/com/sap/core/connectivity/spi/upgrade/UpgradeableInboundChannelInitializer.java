/*
 * Inbound initializer that sets up the pre-upgrade pipeline through its superclass and later
 * upgrades it by delegating upgradeChannel to an embedded UpgradeableToInboundChannelInitializer.
 * That delegate routes its plain addHandlers back to this class's addHandlers. Its named variant
 * goes to addChannelHandlersBefore, which inserts a new upgrade handler pair, plus the subclass's
 * handlers, in front of the given handler name.
 */
package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

/**
 * {@link UpgradeableToChannelInitializer} implementation for inbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableOutboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromInboundChannelInitializer
 */
public abstract class UpgradeableInboundChannelInitializer extends UpgradeableFromInboundChannelInitializer
        implements UpgradeableToChannelInitializer {

    private final UpgradeableToInboundChannelInitializer upgradeableToChannelInitializer
            = new UpgradeableToInboundChannelInitializer() {

                @Override
                protected void addHandlers(final ChannelPipeline pipeline) throws Exception {
                    UpgradeableInboundChannelInitializer.this.addHandlers(pipeline);
                }

                @Override
                protected void addHandlersBefore(final ChannelPipeline pipeline, final String name) throws Exception {
                    UpgradeableInboundChannelInitializer.this.addChannelHandlersBefore(pipeline, name);
                }
            };

    /**
     * Constructor.
     */
    protected UpgradeableInboundChannelInitializer() {
    }

    @Override
    public final void upgradeChannel(final Channel channel) throws Exception {
        upgradeableToChannelInitializer.upgradeChannel(channel);
    }

    private void addChannelHandlersBefore(final ChannelPipeline pipeline, final String name) throws Exception {
        // The flag is true only when name carries no suffix, and it is passed to handlerName for
        // both names inserted here.
        final boolean addNameSuffix = !containsSuffix(name);
        final UpgradeChannelHandler upgradeChannelHandler = upgradeInboundChannelHandler();

        // Each addBefore places its handler directly in front of name. The post-flow-control
        // handler added first therefore stays furthest from name, anything the subclass inserts
        // before name lands after it, and the upgrade handler added last sits right before name.
        // This is the same order addChannelHandlers builds.
        pipeline.addBefore(name, handlerName(POST_FLOW_CONTROL_HANDLER_NAME, addNameSuffix),
                upgradeChannelHandler.postFlowControlHandler);
        addHandlersBefore(pipeline, name);
        pipeline.addBefore(name, handlerName(UPGRADE_HANDLER_NAME, addNameSuffix), upgradeChannelHandler);
    }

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

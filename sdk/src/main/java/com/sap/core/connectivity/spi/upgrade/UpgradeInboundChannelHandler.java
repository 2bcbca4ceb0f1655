/*
 * Inbound side of the upgrade handler. Reads reaching the pre-flow-control handler are wrapped as
 * forwarding messages for process(), or go straight to the post-flow-control handler once
 * isUpgradeTriggered() is true. A wrapped read is fired from the context of the handler that
 * wrapped it. preUpgrade turns auto-read off and postUpgrade turns it back on, so no new data is
 * pulled while the pipeline changes.
 */
package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

/**
 * {@link UpgradeChannelHandler} implementation for inbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeOutboundChannelHandler
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableToInboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromInboundChannelInitializer
 */
public abstract class UpgradeInboundChannelHandler extends UpgradeChannelHandler {

    @Override
    protected final ChannelHandlerContext context() {
        // Exposes the post-flow-control handler's context, whereas the outbound handler exposes
        // the pre-flow-control one.
        return postFlowControlHandler.context;
    }

    @Override
    void preUpgrade(final Channel channel) {
        channel.config().setAutoRead(false);
    }

    @Override
    void postUpgrade(final Channel channel) {
        channel.config().setAutoRead(true);
    }

    @Override
    PreFlowControlHandler createPreFlowControlHandler() {
        return new PreFlowControlHandler() {

            @Override
            protected void channelRead(Object msg) {
                if (isUpgradeTriggered()) {
                    // Once the upgrade is triggered, reads skip this handler's own processing; the
                    // post handler wraps them with its own context instead.
                    postFlowControlHandler.channelRead(msg);
                } else {
                    process(createForwardingMessage(context, msg));
                }
            }

            @Override
            protected void channelReadComplete() {
                processComplete();
            }

            @Override
            protected void forwardComplete() {
                context.fireChannelReadComplete();
            }
        };
    }

    @Override
    PostFlowControlHandler createPostFlowControlHandler() {
        return new PostFlowControlHandler() {

            @Override
            protected void channelRead(Object msg) {
                process(createForwardingMessage(context, msg));
            }

            @Override
            protected void channelReadComplete() {
                processComplete();
            }

            @Override
            protected void forwardComplete() {
                context.fireChannelReadComplete();
            }

            @Override
            protected void processError(Throwable cause) {
                // The post handler has no error handling of its own and hands every error to the
                // pre handler.
                preFlowControlHandler.processError(cause);
            }
        };
    }

    private ForwardingMessage createForwardingMessage(final ChannelHandlerContext context, final Object msg) {
        return new ForwardingMessage() {

            @Override
            public void forward() {
                context.fireChannelRead(msg);
            }

            @Override
            public void fail(Throwable cause) {
                // Inbound reads carry no promise, so failing only releases the message;
                // safeRelease logs rather than throws if that release fails.
                ReferenceCountUtil.safeRelease(msg);
            }
        };
    }
}

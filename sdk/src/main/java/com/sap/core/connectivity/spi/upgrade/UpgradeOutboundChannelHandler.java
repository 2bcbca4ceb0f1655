/*
 * Outbound side of the upgrade handler. Writes and flushes reaching either flow-control handler
 * become forwarding messages for process() and processComplete(). A forwarded write goes out
 * through the wrapping handler's context with its promise. Writes taken by the pre handler get a
 * fresh promise that completes the caller's one and maps failures through createUpgradeError,
 * while the post handler keeps the caller's promise. The flush itself is deferred until
 * forwardComplete calls context.flush().
 */
package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.util.ReferenceCountUtil;

/**
 * {@link UpgradeChannelHandler} implementation for outbound pipelines.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeInboundChannelHandler
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableToOutboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromOutboundChannelInitializer
 */
public abstract class UpgradeOutboundChannelHandler extends UpgradeChannelHandler {

    @Override
    protected final ChannelHandlerContext context() {
        // Exposes the pre-flow-control handler's context, the reverse of the inbound handler.
        return preFlowControlHandler.context;
    }

    @Override
    PreFlowControlHandler createPreFlowControlHandler() {
        return new PreFlowControlHandler() {

            @Override
            protected void write(Object msg, ChannelPromise promise) {
                // The caller's promise is wrapped so that a failure of this write reaches the
                // caller as an upgrade error.
                process(createForwardingMessage(context, msg, wrapPromise(context, promise)));
            }

            @Override
            protected void flush() {
                processComplete();
            }

            @Override
            protected void forwardComplete() {
                context.flush();
            }
        };
    }

    @Override
    PostFlowControlHandler createPostFlowControlHandler() {
        return new PostFlowControlHandler() {

            @Override
            protected void write(Object msg, ChannelPromise promise) {
                process(createForwardingMessage(context, msg, promise));
            }

            @Override
            protected void flush() {
                processComplete();
            }

            @Override
            protected void forwardComplete() {
                context.flush();
            }

            @Override
            protected void processError(Throwable cause) {
                // Any error reported to the post handler is rethrown unchecked, wrapping the
                // cause.
                throw new IllegalStateException("Unexpected error", cause);
            }
        };
    }

    private ForwardingMessage createForwardingMessage(final ChannelHandlerContext ctx,
                                                      final Object msg,
                                                      final ChannelPromise promise) {
        return new ForwardingMessage() {

            @Override
            public void forward() {
                ctx.write(msg, promise);
            }

            @Override
            public void fail(Throwable cause) {
                try {
                    ReferenceCountUtil.safeRelease(msg);
                } finally {
                    // The promise is failed in finally, so it completes even if the release
                    // throws; tryFailure does nothing on an already completed promise instead of
                    // throwing.
                    promise.tryFailure(cause);
                }
            }
        };
    }

    private ChannelPromise wrapPromise(final ChannelHandlerContext ctx, final ChannelPromise promise) {
        // The new promise comes from ctx, so it belongs to the same channel as the write it
        // guards; its listener copies the outcome onto the caller's promise.
        final ChannelPromise newPromise = ctx.newPromise();
        newPromise.addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(final ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    promise.setSuccess();
                } else {
                    promise.setFailure(createUpgradeError(future.cause()));
                }
            }
        });
        return newPromise;
    }
}

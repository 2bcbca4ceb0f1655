/*
 * Keeps the connection id of each upstream event's channel in the logging context while the event
 * is handled, then removes it. Subclasses change the handling through the hook below, not through
 * handleUpstream.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.logging.LoggingContext;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class AbstractInboundLoggingHandler extends SimpleChannelUpstreamHandler {

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        LoggingContext.putConnectionId(getConnectionId(e.getChannel()));
        try {
            doHandleUpstream(ctx, e);
        } finally {
            // This runs in finally so the id is cleared even when handling throws.
            LoggingContext.removeConnectionId();
        }
    }

    /**
     * By default the event goes on to the normal upstream dispatch, which runs with the id already
     * set.
     */
    protected void doHandleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        super.handleUpstream(ctx, e);
    }

    /**
     * By default this is the Netty channel's own id.
     */
    protected Integer getConnectionId(Channel channel) {
        return channel.getId();
    }
}

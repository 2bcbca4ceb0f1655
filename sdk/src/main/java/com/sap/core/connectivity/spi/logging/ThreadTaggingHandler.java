package com.sap.core.connectivity.spi.logging;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Sets the logging thread tag when the first message arrives on the channel,
 * then removes itself from the pipeline.
 */
public class ThreadTaggingHandler extends SimpleChannelUpstreamHandler {

    private final String tag;

    public ThreadTaggingHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        LoggingContext.setThreadTag(tag);
        // Removing itself means only the first message on a channel sets the tag; super still
        // forwards this message upstream.
        ctx.getPipeline().remove(this);
        super.messageReceived(ctx, e);
    }
}

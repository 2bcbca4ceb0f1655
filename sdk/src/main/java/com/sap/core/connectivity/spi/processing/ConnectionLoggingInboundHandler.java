package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.logging.LoggingContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Handler which puts the connectionId within the scope of the {@link LoggingContext} during the processing of channelRead(). 
 */
public class ConnectionLoggingInboundHandler extends ChannelInboundHandlerAdapter {

    private final int connectionId;

    public ConnectionLoggingInboundHandler(int connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The connection id is in the LoggingContext only while this read runs. It is removed in
        // finally, even when a later handler throws.
        LoggingContext.putConnectionId(connectionId);
        try {
            super.channelRead(ctx, msg);
        } finally {
            LoggingContext.removeConnectionId();
        }
    }

}

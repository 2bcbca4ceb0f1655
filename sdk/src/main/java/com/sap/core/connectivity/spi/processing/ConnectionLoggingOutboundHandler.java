package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.logging.LoggingContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

/**
 * Handler which puts the connectionId within the scope of the {@link LoggingContext} during the processing of write(). 
 */
public class ConnectionLoggingOutboundHandler extends ChannelOutboundHandlerAdapter {

    private final int connectionId;

    public ConnectionLoggingOutboundHandler(int connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Only write() is wrapped. Flush, close and other outbound operations run without the
        // connection id in the LoggingContext.
        LoggingContext.putConnectionId(connectionId);
        try {
            super.write(ctx, msg, promise);
        } finally {
            LoggingContext.removeConnectionId();
        }
    }
}

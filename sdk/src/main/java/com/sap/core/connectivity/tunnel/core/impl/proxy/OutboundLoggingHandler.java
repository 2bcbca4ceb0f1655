/*
 * Puts the channel's connection id into the logging context around each outbound write, so log
 * lines from handlers further along the outbound path during that call carry the id.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.logging.LoggingContext;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

/**
 * Configures logging context for subsequent outbound handlers of a pipeline.
 */
public final class OutboundLoggingHandler extends ChannelOutboundHandlerAdapter {
  @Override
  public void write(final ChannelHandlerContext ctx, final Object msg, final ChannelPromise promise)
      throws Exception {
    final int connectionId = ConnectionId.get(ctx.channel());
    LoggingContext.putConnectionId(connectionId);
    try {
      ctx.write(msg, promise);
    } finally {
      // Cleared in finally, even if the write throws, so the id does not stay on the thread and
      // tag unrelated log lines.
      LoggingContext.removeConnectionId();
    }
  }
}

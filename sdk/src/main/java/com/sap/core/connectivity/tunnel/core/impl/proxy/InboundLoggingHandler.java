/*
 * Wraps each inbound event (read, activation, deactivation and exception) so that the channel's
 * connection id is in the logging context while the event passes on to later handlers, and is
 * removed afterwards.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.logging.LoggingContext;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Custom logging handler, which is inserted as the first pipeline element in
 * order to distribute the connection id to subsequent loggers.
 * 
 */
public final class InboundLoggingHandler extends ChannelInboundHandlerAdapter {

	@Override
	public final void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {

		putConnectionId(ctx);
		try {
			ctx.fireChannelRead(msg);
		} finally {
			// The removal sits in finally so the id does not stay in the logging context after the
			// event, even if a later handler throws.
			removeConnectionid();
		}

	}

	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		putConnectionId(ctx);
		try {
		ctx.fireChannelActive();
		}finally {
		removeConnectionid();
		}
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		putConnectionId(ctx);
		try {
 		ctx.fireChannelInactive();
		}finally {
		removeConnectionid();
		}
	}
	
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
	 	putConnectionId(ctx);
		try {
		ctx.fireExceptionCaught(cause);
		}finally {
		removeConnectionid();
		}
	}
	
	 
	/**
	 * The id is read from the channel on every event rather than stored, so the handler keeps no
	 * per-channel state.
	 */
	private void putConnectionId(ChannelHandlerContext ctx) {
		Integer connectionId = ConnectionId.get(ctx.channel());
		LoggingContext.putConnectionId(connectionId);
	}
	
	private void removeConnectionid() {
		LoggingContext.removeConnectionId();
	}

}

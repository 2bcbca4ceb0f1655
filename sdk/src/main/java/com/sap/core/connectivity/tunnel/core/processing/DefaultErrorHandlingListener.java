package com.sap.core.connectivity.tunnel.core.processing;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * Hands the cause of a failed write on to the channel's pipeline, so that its error handler deals
 * with it. A cancelled write is no error.
 */
public final class DefaultErrorHandlingListener implements ChannelFutureListener {

	public static final DefaultErrorHandlingListener INSTANCE = new DefaultErrorHandlingListener();

	private DefaultErrorHandlingListener() {
	}

	@Override
	public void operationComplete(ChannelFuture future) {
		if (!future.isSuccess() && !future.isCancelled()) {
			future.channel().pipeline().fireExceptionCaught(future.cause());
		}
	}
}

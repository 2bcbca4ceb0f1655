/*
 * Promise for one tunnel request, bound to the channel the request was written to. It succeeds
 * when Tunnel.responseReceived calls trySucess, and fails if the write fails, the channel closes
 * or a timeout calls tryFailure. Whichever comes first wins, and the later attempts are ignored.
 * Once it is done, its close listener is removed, so many requests on one long-lived channel do
 * not pile up listeners on its close future.
 */
package com.sap.core.connectivity.tunnel.core;

import com.sap.core.connectivity.spi.protocol.MessagePacket;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.DefaultChannelPromise;

import java.nio.channels.ClosedChannelException;

public class TunnelRequestFuture extends DefaultChannelPromise {

	private final String tunnelId;
	private final int requestId;
	private MessagePacket response;

	TunnelRequestFuture(ChannelFuture tunnelWriteFuture, String tunnelId, int requestId) {
		super(tunnelWriteFuture.channel());
		this.tunnelId = tunnelId;
		this.requestId = requestId;

		tunnelWriteFuture.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				if (!future.isSuccess()) {
					// A successful write leaves the promise pending until the response arrives;
					// tryFailure is a no-op if it is already done.
					TunnelRequestFuture.this.tryFailure(future.cause());
				}
			}
		});

		final ChannelFutureListener closeListener = new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				TunnelRequestFuture.this.tryFailure(new ClosedChannelException());
			}
		};
		// If the channel is already closed, Netty notifies the listener right away, so the request
		// fails at once with ClosedChannelException.
		channel().closeFuture().addListener(closeListener);

		addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				channel().closeFuture().removeListener(closeListener);
			}
		});
	}

	public String tunnelId() {
		return tunnelId;
	}

	public int requestId() {
		return requestId;
	}

	public MessagePacket response() {
		return response;
	}

	/**
	 * The response is stored before completing, so listeners can read it through response(). If
	 * the promise was already done, the field is reset to null and the earlier outcome stands.
	 */
	boolean trySucess(MessagePacket response) {
		this.response = response;
		boolean trySuccess = trySuccess();
		if (!trySuccess) {
			this.response = null;
		}
		return trySuccess;
	}
}

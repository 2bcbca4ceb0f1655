package com.sap.core.connectivity.tunnel.client.handshake;

import io.netty.channel.ChannelHandler;

public interface ClientHandshaker extends ChannelHandler {

	public void handshake(TunnelClientHandshakeFuture handshakeFuture);

}

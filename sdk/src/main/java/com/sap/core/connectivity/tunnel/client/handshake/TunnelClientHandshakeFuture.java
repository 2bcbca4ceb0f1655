package com.sap.core.connectivity.tunnel.client.handshake;

import io.netty.channel.Channel;
import io.netty.channel.DefaultChannelPromise;

public class TunnelClientHandshakeFuture extends DefaultChannelPromise {
	
	private TunnelClientHandshakeResult handshakeResult;
	
	public TunnelClientHandshakeFuture(Channel channel) {
		super(channel);
	}
	
	public void setSuccess(final TunnelClientHandshakeResult handshakeResult) {
		this.handshakeResult = handshakeResult;
		setSuccess();
	}
	
	public TunnelClientHandshakeResult getHandshakeResult() {
		return handshakeResult;
	}
}

/*
 * A non-cancellable channel future that also carries the handshake result. setSuccess stores the
 * result before it marks success, so listeners woken on completion can read it.
 */
package com.sap.core.connectivity.tunnel.client;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.DefaultChannelFuture;

class TunnelClientHandshakeFuture extends DefaultChannelFuture {

	private TunnelClientHandshakeResult handshakeResult;

	public TunnelClientHandshakeFuture(Channel channel) {
		super(channel, false);
	}

	public void setSuccess(TunnelClientHandshakeResult result) {
		this.handshakeResult = result;
		this.setSuccess();
	}

	TunnelClientHandshakeResult getHandshakeResult() {
		return handshakeResult;
	}

}

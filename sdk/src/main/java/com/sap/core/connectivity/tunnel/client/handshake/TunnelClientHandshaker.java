/*
 * Runs the standard client handshake in two steps: an optional proxy CONNECT, then TLS plus the
 * upgrade request using the tunnel server protocol from the shared storage. handshake(future)
 * sends the first request, and each response arrives in handleChannelRead, which acts on the
 * current state.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpResponse;

import java.net.InetSocketAddress;

/**
 * This class coordinates the handshake between the tunnel client and server side
 * of Connectivity: optionally connect through a proxy first, then upgrade to the
 * tunnel server protocol.
 */
public class TunnelClientHandshaker extends AbstractClientHandshaker {

	/**
	 * Starts as PROXY only when a proxy is given, and moves once to TUNNEL after the CONNECT
	 * reply.
	 */
	private State state;

	private static enum State {
		PROXY,
		TUNNEL
	}

	public TunnelClientHandshaker(final ConnectivityContext connectivityContext, final String tunnelId,
			final String clientId, final TunnelEndpoint endpoint, final InetSocketAddress serverAddress,
			final RoutingInformation routingInformation, final HTTPSProxy proxy) {

		// Routing information is passed through, so the upgrade request may use its path and carry
		// pool, cookie and fingerprint headers.
		super(connectivityContext, tunnelId, endpoint, clientId, serverAddress, routingInformation, proxy);

		if (proxy != null) {
			this.state = State.PROXY;
		} else {
			this.state = State.TUNNEL;
		}
	}

	@Override
	protected void handleChannelRead(final ChannelHandlerContext ctx, final HttpResponse response) throws Exception {
		switch (this.state) {
		case PROXY:
			this.handleProxyHandshakeResponse(ctx, response);

			// The state changes before the upgrade request is sent, so its reply is handled as the
			// tunnel response.
			this.state = State.TUNNEL;
			this.prepareSSLCommunication(ctx.pipeline());
			this.protocolHandshaker.handshake(ctx.channel(), this.getTunnelServerProtocol());
			break;
		case TUNNEL:

			this.handleTunnelHandshakeResponse(ctx, response);
			break;
		default:
			break;
		}
	}

	@Override
	public void handshake(final TunnelClientHandshakeFuture handshakeFuture) {
		this.future = handshakeFuture;

		// Checks the proxy handshaker instead of the state; both are set from the same proxy
		// argument, so they agree.
		if (this.proxyHandshaker != null) {
			this.proxyHandshaker.handshake(this.future.channel());
		} else {
			this.prepareSSLCommunication(this.future.channel().pipeline());
			// With no proxy, TLS is added right away and the upgrade is the first request on the
			// channel.
			this.protocolHandshaker.handshake(this.future.channel(), this.getTunnelServerProtocol());
		}
	}

}

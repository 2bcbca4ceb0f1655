/*
 * Drives the client handshake as a channel handler with two states. With a proxy it starts in
 * PROXY: handshake writes the CONNECT request, and a 200 reply adds TLS, resets the HTTP response
 * decoder, moves to TUNNEL and sends the upgrade request. Without a proxy, handshake adds TLS and
 * sends the upgrade request at once. In TUNNEL, the first HTTP response finishes the protocol
 * handshake, adds a ping handler, removes this handler and completes the future. Exceptions fail
 * the future, and an idle channel throws.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLEngine;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class TunnelClientHandshaker extends IdleStateAwareChannelHandler {

	private static final Logger log = Logger
			.getLogger(TunnelClientHandshaker.class);

	private final String tunnelId;
	private final TunnelEndpoint endpoint;

	private State state;

	private ProxyHandshaker proxyHandshaker;
	private ClientProtocolHandshaker protocolHandshaker;

	/**
	 * Set only by handshake. Until then exceptionCaught has no future to fail and ignores the
	 * exception.
	 */
	private TunnelClientHandshakeFuture future;

	private enum State {
		PROXY, TUNNEL
	}

	public TunnelClientHandshaker(String tunnelId, String clientId,
			TunnelEndpoint endpoint, InetSocketAddress serverAddress,
			RoutingInformation routingInformation) {
		this.tunnelId = tunnelId;
		this.endpoint = endpoint;

		this.protocolHandshaker = new ClientProtocolHandshaker(tunnelId,
				clientId, serverAddress.getHostName(), routingInformation);

		// Whether a proxy is used is fixed here and decides the starting state.
		if (endpoint.getHttpsProxy() != null) {
			proxyHandshaker = new ProxyHandshaker(serverAddress,
					endpoint.getHttpsProxy());
			state = State.PROXY;
		} else {
			state = State.TUNNEL;
		}
	}

	public TunnelClientHandshaker(String tunnelId, String clientId,
			TunnelEndpoint endpoint, InetSocketAddress serverAddress) {
		this(tunnelId, clientId, endpoint, serverAddress, null);
	}

	public void handshake(TunnelClientHandshakeFuture future) {
		this.future = future;
		if (proxyHandshaker != null) {
			proxyHandshaker.handshake(future.getChannel());
		} else {
			addSSLHandler(future.getChannel().getPipeline());
			protocolHandshaker.handshake(future.getChannel());
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		if (future != null) {
			future.setFailure(e.getCause());
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		switch (state) {
		case PROXY: {
			HttpResponse response = (HttpResponse) e.getMessage();
			if (!response.getStatus().equals(HttpResponseStatus.OK)) {
				log.error("Invalid proxy response: " + response);
				// Only 200 is accepted. The thrown exception comes back through the pipeline as an
				// exception event, and exceptionCaught uses it to fail the future.
				throw new TunnelHandshakeException(
						"Invalid proxy response status: " + response.getStatus());
			}
			if (log.isTraceEnabled()) {
				log.trace("Received proxy response:\n" + response);
			}

			// add SSL handler
			ChannelPipeline pipeline = ctx.getPipeline();

			// SSL goes first in the pipeline so the upgrade request is encrypted. It is added only
			// now because the CONNECT exchange with the proxy is plain HTTP.
			addSSLHandler(pipeline);

			((HttpResponseDecoder) pipeline.get(HttpResponseDecoder.class)).replace(
					"responseDecoder",
					new HttpResponseDecoder());

			// change state
			state = State.TUNNEL;

			protocolHandshaker.handshake(e.getChannel());

			break;
		}
		case TUNNEL:
			// Non-HTTP messages are ignored here, and so is anything after completion.
			if (!protocolHandshaker.isHandshakeComplete()
					&& e.getMessage() instanceof HttpResponse) {
				TunnelClientHandshakeResult handshakeResult = protocolHandshaker
						.finishHandshake(e.getChannel(),
								(HttpResponse) e.getMessage());
				if (log.isDebugEnabled()) {
					log.debug("Tunnel client handshake completed successfully");
				}

				ctx.getPipeline().addLast("pingHandler",
						new PingHandler(tunnelId));
				// Removing this handler lets later frames skip it. The future completes last, so
				// listeners see the final pipeline.
				ctx.getPipeline().remove(this);
				future.setSuccess(handshakeResult);
			}
		default:
			break;
		}
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
			throws Exception {
		// Reports the time since the last activity: last activity 30000 ms ago gives "after 30000
		// ms". Throwing turns the idle event into a failure of the future.
		long waitTime = System.currentTimeMillis() - e.getLastActivityTimeMillis();
		throw new TunnelHandshakeException(
				String.format(
						"Timed out while waiting for response from server after %s ms",
						waitTime));
	}

	private void addSSLHandler(ChannelPipeline pipeline) {
		try {
			// Each call builds a fresh client-mode engine, and security setup errors are wrapped
			// as handshake failures.
			SSLEngine sslEngine = endpoint.getSSLContext().createSSLEngine();
			sslEngine.setUseClientMode(true);
			pipeline.addFirst("ssl", new SslHandler(sslEngine));
		} catch (GeneralSecurityException e1) {
			throw new TunnelHandshakeException(
					"Could not initialize client SSL support", e1);
		} 
	}

}

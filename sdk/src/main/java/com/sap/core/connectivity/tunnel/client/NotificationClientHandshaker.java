/*
 * Runs one client handshake over a single channel as a small state machine: an optional proxy
 * CONNECT, then, if no protocol is stored yet for the tunnel server host, a GET that asks the
 * server for its protocol, and finally the upgrade request through the inherited protocol
 * handshaker. handshake(future) must be called first; it stores the future and sends the request
 * for the starting state. Each later response reaches handleChannelRead through the base class's
 * channelRead0, which acts on the current state and then moves it forward. A negotiated protocol
 * is written to the shared protocol storage under the tunnel server host, so later handshakes to
 * that host skip negotiation.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.handshake.AbstractClientHandshaker;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshakeFuture;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

/**
 * This class coordinates the handshake between the tunnel client and server side
 * of Connectivity: First request the supported protocols over TCP, then if not already provided
 * upgrade to a new protocol, unified for all tunnel clients.
 */
public class NotificationClientHandshaker extends AbstractClientHandshaker {

	private static final Logger log = Logger.getLogger(NotificationClientHandshaker.class);

	/**
	 * Set once in the constructor and only moved forward in handleChannelRead: PROXY goes to
	 * TUNNEL or PROTOCOL_NEGOTIATION, PROTOCOL_NEGOTIATION goes to TUNNEL, and TUNNEL is final.
	 */
	private State state;

	private static enum State {
		PROXY,
		TUNNEL,
		PROTOCOL_NEGOTIATION
	}

	public NotificationClientHandshaker(final ConnectivityContext connectivityContext, final String tunnelId,
			final TunnelEndpoint endpoint, final String clientId, final InetSocketAddress serverAddress,
			final HTTPSProxy proxy) {

		// Routing information is passed as null, so the upgrade request uses the default
		// "/connectivity" path and carries no pool, cookie or fingerprint headers.
		super(connectivityContext, tunnelId, endpoint, clientId, serverAddress, null, proxy);

		// A proxy always comes first; whether negotiation is needed is decided again once the
		// CONNECT reply arrives.
		if (proxy != null) {
			this.state = State.PROXY;
		} else if (!isNotificationAgentProtocolDefined()) {
			this.state = State.PROTOCOL_NEGOTIATION;
		} else {
			this.state = State.TUNNEL;
		}
	}

	@Override
	protected void handleChannelRead(final ChannelHandlerContext ctx, final HttpResponse response) throws Exception {
		switch (this.state) {
		case PROXY:
			this.handleProxyHandshakeResponse(ctx, response);

			// The storage is checked again here rather than trusting the constructor's choice, so
			// a protocol stored for this host after construction skips negotiation.
			if (this.isNotificationAgentProtocolDefined()) {
				this.state = State.TUNNEL;
				// TLS is added only after the proxy accepted the CONNECT, so the CONNECT exchange
				// itself stays plain HTTP and TLS runs through the opened tunnel.
				this.prepareSSLCommunication(ctx.pipeline());
				this.protocolHandshaker.handshake(ctx.channel(), this.getNotificationAgentTunnelProtocol());
			} else {
				this.state = State.PROTOCOL_NEGOTIATION;
				this.prepareSSLCommunication(ctx.pipeline());
				this.sendCommunicationProtocolRequest(ctx.channel());
			}
			break;

		case PROTOCOL_NEGOTIATION:
			// Only a 200 reply counts as a valid negotiation answer; anything else fails the
			// handshake through exceptionCaught.
			if (!response.getStatus().equals(HttpResponseStatus.OK)) {
				log.error("Invalid communication protocol response: " + response);
				throw new TunnelHandshakeException("Invalid communication protocol response: " + response.getStatus());
			}

			final String protocol = response.headers().get("TUNNEL_PROTOCOL");
			// A missing header fails as well; only "connectivity" and "websocket" are accepted.
			if (!((protocol != null) && (protocol.equals("connectivity") || protocol.equals("websocket")))) {
				log.error("Invalid communication protocol header in handshake response: " + response);
				throw new TunnelHandshakeException("Invalid communication protocol header in handshake response:  "
						+ protocol);
			}
			// Stored under the endpoint host, the same key getNotificationAgentTunnelProtocol
			// reads on the next line, so the upgrade uses exactly the protocol just received.
			this.handshakeProtocolStorage.registerProtocol(this.tunnelServerHost, protocol);
			if (log.isTraceEnabled()) {
				log.trace("Received communication protocol response:\n" + response);
			}
			this.state = State.TUNNEL;

			// No TLS setup here, because it was added before the negotiation request on this same
			// channel.
			this.protocolHandshaker.handshake(ctx.channel(), this.getNotificationAgentTunnelProtocol());
			break;

		case TUNNEL:

			// In this state the response is the server's reply to the upgrade request.
			this.handleTunnelHandshakeResponse(ctx, response);
			break;

		default:
			break;
		}
	}

	@Override
	public void handshake(final TunnelClientHandshakeFuture handshakeFuture) {
		// Must be set before any response arrives, because channelInactive, exceptionCaught and
		// the tunnel completion all report through this future.
		this.future = handshakeFuture;

		switch (this.state) {
		case PROXY:
			this.proxyHandshaker.handshake(this.future.channel());
			break;

		case PROTOCOL_NEGOTIATION:
			this.prepareSSLCommunication(this.future.channel().pipeline());
			this.sendCommunicationProtocolRequest(this.future.channel());
			break;

		case TUNNEL:
			this.prepareSSLCommunication(this.future.channel().pipeline());
			this.protocolHandshaker.handshake(this.future.channel(), this.getNotificationAgentTunnelProtocol());
			break;

		default:
			break;
		}
	}

	/**
	 * Sends GET /connectivity with TUNNEL_PROTOCOL "undefined"; the reply is expected to name the
	 * protocol in the same header. Host is the connected server address, not the endpoint host.
	 */
	private void sendCommunicationProtocolRequest(final Channel channel) {

		final HttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET,
				"/connectivity");

		request.headers().add("TUNNEL_PROTOCOL", "undefined");
		request.headers().set("Host", this.handshakeServerHost);

		channel.writeAndFlush(request).addListener(DefaultErrorHandlingListener.INSTANCE);
	}

	/**
	 * Asks the shared storage by the endpoint host, the same key used when registering a
	 * negotiated protocol.
	 */
	private boolean isNotificationAgentProtocolDefined() {
		return this.handshakeProtocolStorage.isNotificationAgentProtocolStored(this.tunnelServerHost);
	}

}

/*
 * Runs the client side of the notification tunnel handshake as a three-state machine driven by
 * HTTP responses. handleHandshake starts whichever step the current state names. Each response
 * read in handleChannelRead then either advances the state and writes the next request, or
 * completes the tunnel handshake. The proxy step comes first when a proxy handshaker exists.
 * Protocol negotiation is needed only when no notification agent protocol is stored for the tunnel
 * server host name, and its result is stored so later handshakes can skip it.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.common.logging.LoggingUtilsForNetty;
import com.sap.core.connectivity.tunnel.client.handshake.AbstractClientHandshaker;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeEndpoint;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakePromise;
import com.sap.core.connectivity.tunnel.client.handshake.ClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

public class NotificationClientHandshaker extends AbstractClientHandshaker {

	private static final Logger log = Logger.getLogger(NotificationClientHandshaker.class);

	private enum State {
		PROXY, TUNNEL, PROTOCOL_NEGOTIATION
	};

	/**
	 * The current step: mutable and unsynchronized, set in the constructor and advanced only in
	 * handleChannelRead.
	 */
	private State state;

	public NotificationClientHandshaker(ConnectivityContext connectivityContext, String clientId, String tunnelId,
			ClientHandshakeEndpoint handshakeEndpoint, ClientProtocolHandshaker protocolHandshaker,
			InetSocketAddress tunnelServerAddress) {

		super(connectivityContext, clientId, tunnelId, handshakeEndpoint, protocolHandshaker,
				tunnelServerAddress.getHostName());
		// The initial state is PROXY whenever a proxy handshaker exists; without one, it is TUNNEL
		// if a protocol is already stored for this host, and PROTOCOL_NEGOTIATION otherwise.
		if (proxyHandshaker != null) {
			state = State.PROXY;
		} else {
			if (!isNotificationAgentProtocolDefined()) {
				state = State.PROTOCOL_NEGOTIATION;
			} else {
				state = State.TUNNEL;
			}
		}
	}

	@Override
	protected void handleChannelRead(ChannelHandlerContext ctx, HttpResponse httpResponse) throws Exception {

		switch (state) {

		case PROXY:
			// After the proxy replies, SSL is prepared on the channel in both branches before any
			// further request is written.
			handleProxyHandshakeResponse(ctx, httpResponse);
			if (isNotificationAgentProtocolDefined()) {
				state = State.TUNNEL;
				prepareSSLCommunication(ctx.channel());
				protocolHandshaker.handshake(ctx.channel(), notificationAgentTunnelProtocol());
			} else {
				state = State.PROTOCOL_NEGOTIATION;
				prepareSSLCommunication(ctx.channel());
				sendCommunicationProtocolRequest(ctx.channel());
			}
			break;

		case PROTOCOL_NEGOTIATION:
			// Any status other than 200 OK aborts the handshake with a TunnelHandshakeException,
			// after the full response is logged.
			if (!httpResponse.status().equals(HttpResponseStatus.OK)) {
				log.error("Invalid communication protocol response: "
						+ LoggingUtilsForNetty.prepareHttpMessageForLogging(httpResponse));
				throw new TunnelHandshakeException(
						"Invalid communication protocol response: " + httpResponse.status());
			}

			String protocol = httpResponse.headers()
					.get("TUNNEL_PROTOCOL");
			// Only "connectivity" or "websocket" are accepted, compared case-sensitively; a
			// missing header also fails.
			if (protocol == null
					|| !(protocol.equals("connectivity")
							|| protocol.equals("websocket"))) {
				log.error("Invalid communication protocol header in handshake response: "
						+ LoggingUtilsForNetty.prepareHttpMessageForLogging(httpResponse));
				throw new TunnelHandshakeException(
						"Invalid communication protocol header in handshake response:  " + protocol);
			}
			// The protocol is stored under the tunnel server host name. The handshake below reads
			// it back through notificationAgentTunnelProtocol(), and later handshakers for this
			// host can start at TUNNEL.
			handshakeProtocolStorage.registerProtocol(tunnelServerHostName, protocol);

			if (log.isTraceEnabled()) {
				log.trace("Received communication protocol response:\n"
						+ LoggingUtilsForNetty.prepareHttpMessageForLogging(httpResponse));
			}
			// No SSL preparation happens here, because it already ran before the protocol request
			// was sent on both paths into this state.
			state = State.TUNNEL;
			protocolHandshaker.handshake(ctx.channel(), notificationAgentTunnelProtocol());
			break;

		case TUNNEL:
			// Final step: the superclass handles the tunnel handshake response.
			handleTunnelHandshakeResponse(ctx, httpResponse);
			break;
		}
	}

	@Override
	protected void handleHandshake(ClientHandshakePromise promise) {

		Channel channel = promise.channel();
		switch (state) {

		case PROXY:
			// With a proxy, only the proxy handshake starts here; SSL and the later steps run from
			// handleChannelRead once the proxy replies.
			proxyHandshaker.handshake(channel);
			break;

		case PROTOCOL_NEGOTIATION:
			prepareSSLCommunication(channel);
			sendCommunicationProtocolRequest(channel);
			break;

		case TUNNEL:
			prepareSSLCommunication(channel);
			protocolHandshaker.handshake(channel, notificationAgentTunnelProtocol());
			break;
		}

	}

	private void sendCommunicationProtocolRequest(Channel channel) {

		// asks the server for its communication protocol; the header carries "undefined" as value
		HttpRequest communicationProtocolRequest = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET,
				"/connectivity");
		communicationProtocolRequest.headers().add("TUNNEL_PROTOCOL",
				"undefined");
		// The Host header uses the handshake endpoint's host name, not the tunnel server host name
		// that keys the protocol storage.
		communicationProtocolRequest.headers().set(HttpHeaderNames.HOST,
				handshakeEndpoint.address().getHostName());

		if (log.isTraceEnabled()) {

			log.trace("Sending communication protocol request:\n"
					+ LoggingUtilsForNetty.prepareHttpMessageForLogging(communicationProtocolRequest));
		}
		// The write is not awaited: the reply arrives in handleChannelRead while the state is
		// PROTOCOL_NEGOTIATION, and write failures go to the shared error listener.
		channel.writeAndFlush(communicationProtocolRequest).addListener(DefaultErrorHandlingListener.INSTANCE);
	}

	private boolean isNotificationAgentProtocolDefined() {

		return handshakeProtocolStorage.isNotificationAgentProtocolStored(tunnelServerHostName);
	}

	private String notificationAgentTunnelProtocol() {

		return handshakeProtocolStorage.getNotificationAgentProtocol(tunnelServerHostName);
	}
}

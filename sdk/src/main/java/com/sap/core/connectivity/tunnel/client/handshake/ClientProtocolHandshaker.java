package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.tunnel.core.handshake.ClientConflictHandshakeException;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeConstants;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseDecoder;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.WebSocket13FrameDecoder;
import io.netty.handler.codec.http.websocketx.WebSocket13FrameEncoder;

import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * This class implements the client side of the tunnel protocol handshake.
 * It sends the initial HTTP request and upgrades the channels so that it can send the specific tunnel messages.
 */
public class ClientProtocolHandshaker {

	private static final Logger log = Logger.getLogger(ClientProtocolHandshaker.class);

	private final String tunnelId;
	private final String clientId;
	private final InetSocketAddress serverAddress;
	private final RoutingInformation routingInformation;
	/**
	 * Set once, only after every check in finishHandshake passes, and never reset, so one instance
	 * serves one handshake.
	 */
	private boolean handshakeComplete = false;

	public ClientProtocolHandshaker(final String tunnelId, final String clientId,
			final InetSocketAddress serverAddress, final RoutingInformation rountingInformation) {
		this.tunnelId = tunnelId;
		this.clientId = clientId;
		this.serverAddress = serverAddress;
		this.routingInformation = rountingInformation;
	}

	/**
	 * Initiates the handshake.
	 * 
	 * @param channel
	 *            the channel to use for the handshake
	 */
	public void handshake(final Channel channel, final String tunnelProtocol) {

		final String path = this.getRequestPath();
		// The port is converted to a string first, because MessageFormat would group a number:
		// 8443 would become "8,443".
		final String tunnelServerHost = MessageFormat.format("{0}:{1}", this.serverAddress.getHostString(),
				Integer.toString(this.serverAddress.getPort()));
		final HttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, path);
		request.headers().set(HttpHeaderNames.UPGRADE, tunnelProtocol);
		request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.UPGRADE);
		request.headers().set(HttpHeaderNames.HOST, tunnelServerHost);

		request.headers().set("X-Connectivity-Tunnel-Id", this.tunnelId);
		request.headers().set("X-Connectivity-Client-Id", this.clientId);
		// For example, supported versions {1, 2} give "[1, 2]" from Arrays.toString, which is sent
		// as "1, 2".
		request.headers().set(
				"X-Tunnel-Version",
				this.arrayToString(TunnelHandshakeConstants.TUNNEL_CLIENT_SUPPORTED_VERSIONS));

		// Routing headers are sent only when routing information was given.
		// NotificationClientHandshaker always passes null.
		if (this.routingInformation != null) {
			request.headers().set("X-Connectivity-Pool",
					this.routingInformation.getPool());
			request.headers().set(HttpHeaderNames.COOKIE,
					"cookie_v=" + this.routingInformation.getHostId());
			if (this.routingInformation.getFingerprint() != null) {
				request.headers().set("X-Tunnel-Vm-Fingerprint",
						this.routingInformation.getFingerprint());
			}
		}

		log.info(MessageFormat.format("Sending handshake request for tunnel: {0} and host {1}", this.tunnelId,
				tunnelServerHost));
		if (log.isTraceEnabled()) {
			log.trace("Sending handshake request:\n" + request);
		}

		// send the request
		channel.writeAndFlush(request).addListener(DefaultErrorHandlingListener.INSTANCE)
				.addListener(new ChannelFutureListener() {

					@Override
					public void operationComplete(final ChannelFuture future) throws Exception {
						final ChannelPipeline pipeline = future.channel().pipeline();
						// The encoder is swapped only after the request is written, so the
						// handshake request still goes through HttpRequestEncoder. On write
						// failure, HTTP encoding stays in place.
						if (future.isSuccess()) {
							// switch to using WebSocket frames
							// also for outbound communication
							// NB: no mask header
							pipeline.replace(HttpRequestEncoder.class, "wsencoder", new WebSocket13FrameEncoder(false));

						}
					}
				});
	}

	private String getRequestPath() {
		if (this.routingInformation != null && this.routingInformation.getPath() != null) {
			return this.routingInformation.getPath();
		}

		return "/connectivity";
	}

	/**
	 * Switches the protocol of the client side pipeline after the client has received a successful handshake response from the server. The
	 * channel will then use the WebSocket protocol which is used by the client side for communication with the server.
	 * 
	 * @param channel
	 *            the channel to upgrade
	 * @param response
	 *            the handshake response
	 * @throws TunnelHandshakeException
	 *             thrown if there was a problem with the handshake response
	 */
	public TunnelClientHandshakeResult finishHandshake(final Channel channel, final HttpResponse response) {

		// A 409 response becomes ClientConflictHandshakeException, so callers can tell a client
		// conflict from other failures.
		if (!response.status().equals(HttpResponseStatus.SWITCHING_PROTOCOLS)) {
			log.error("Invalid status of handshake response: " + response);
			if (HttpResponseStatus.CONFLICT.code() == response.status().code()) {
				throw new ClientConflictHandshakeException("Invalid status of handshake response: "
						+ response.status());
			} else {
				throw new TunnelHandshakeException("Invalid status of handshake response: " + response.status());
			}
		}

		final String upgrade = response.headers().get(HttpHeaderNames.UPGRADE);

		if (!(upgrade != null && (upgrade.equals("connectivity") || upgrade.equals("websocket")))) {
			log.error("Invalid Upgrade header in handshake response: " + response);
			throw new TunnelHandshakeException("Invalid Upgrade header in handshake response:  " + upgrade);
		}

		final String connection = response.headers().get(HttpHeaderNames.CONNECTION);
		// Compared without regard to case but otherwise exactly: "Upgrade" passes, while
		// "keep-alive, Upgrade" fails.
		if (connection == null
				|| !connection.toLowerCase().equals(HttpHeaderValues.UPGRADE.toString().toLowerCase())) {
			log.error("Invalid Connection header in handshake response: " + response);
			throw new TunnelHandshakeException("Invalid Connection header in handshake response: "
					+ connection);
		}

		// The version is parsed before handshakeComplete is set, so a missing or non-numeric
		// X-Tunnel-Version leaves the handshake incomplete.
		final int protocolVersion = this.extractProtocolVersion(response);
		final String vmIdentifier = response.headers().get("X-Tunnel-Vm-Identifier");

		if (log.isTraceEnabled()) {
			log.trace("Received handshake response:\n" + response);
		}

		this.handshakeComplete = true;

		// now that the handshake was successfully completed, replace the
		// channel handlers for communication with the server
		channel.pipeline().replace(HttpResponseDecoder.class, "wsdecoder",
				new WebSocket13FrameDecoder(false, true, Integer.MAX_VALUE));

		final TunnelClientHandshakeResult result = new TunnelClientHandshakeResult();
		result.setVmIdentifier(vmIdentifier);
		result.setProtocolVersion(protocolVersion);
		return result;
	}

	private int extractProtocolVersion(final HttpResponse response) {
		final String protocolVersionString = response.headers().get("X-Tunnel-Version");
		try {
			// A missing header gives parseInt a null, which throws NumberFormatException and is
			// reported like any bad value.
			return Integer.parseInt(protocolVersionString);
		} catch (Exception e) {
			log.error("Invalid X-Tunnel-Version header in handshake response: " + response);
			throw new TunnelHandshakeException("Invalid X-Tunnel-Version header in handshake response: "
					+ protocolVersionString, e);
		}
	}

	/**
	 * Returns whether handshake was completed.
	 * 
	 * @return true if handshake completed, false otherwise
	 */
	public boolean isHandshakeComplete() {
		return this.handshakeComplete;
	}

	private String arrayToString(final int[] array) {
		return Arrays.toString(array).replaceAll("\\[|\\]", "");
	}

}

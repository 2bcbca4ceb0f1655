/*
 * Runs the tunnel's upgrade handshake over an HTTP channel in two calls on the same channel, first
 * handshake and then finishHandshake. handshake writes a GET /connectivity upgrade request with
 * tunnel and client ids, the supported versions and optional routing headers, then swaps the HTTP
 * request encoder for a WebSocket frame encoder. finishHandshake takes the server's response and
 * checks its status and its Upgrade and Connection headers. It then parses the negotiated version,
 * swaps the HTTP response decoder for a WebSocket frame decoder and returns what the server
 * reported. handshakeComplete becomes true only when a response passes every check, and it is
 * never reset.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.core.handshake.ClientConflictHandshakeException;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeConstants;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpHeaders.Names;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.websocketx.WebSocket13FrameDecoder;
import org.jboss.netty.handler.codec.http.websocketx.WebSocket13FrameEncoder;

class ClientProtocolHandshaker {
	
	private static final Logger log = Logger
			.getLogger(ClientProtocolHandshaker.class);

	private final String tunnelId;
	private final String clientId;
	private final String host;
	private final RoutingInformation routingInformation;

	private boolean handshakeComplete = false;

	public ClientProtocolHandshaker(String tunnelId, String clientId,
			String host, RoutingInformation rountingInformation) {
		this.tunnelId = tunnelId;
		this.clientId = clientId;
		this.host = host;
		this.routingInformation = rountingInformation;
	}

	/**
	 * Sends a WebSocket handshake request to the server and replaces the client
	 * HTTP request encoder with a WebSocket frame encoder.
	 */
	public void handshake(Channel channel) {
		HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1,
				HttpMethod.GET, "/connectivity");

		// setting default WebSocket headers
		request.headers().set(Names.UPGRADE, "connectivity");
		request.headers().set(Names.CONNECTION, Names.UPGRADE);
		request.headers().set(Names.HOST, host);

		// setting tunneling headers
		request.headers().set("X-Connectivity-Tunnel-Id", tunnelId);
		request.headers().set("X-Connectivity-Client-Id", clientId);

		// Arrays.toString gives a bracketed list and arrayToString strips the brackets, so
		// supported versions {1, 2} are sent as "1, 2".
		String versionString = arrayToString(TunnelHandshakeConstants.TUNNEL_CLIENT_SUPPORTED_VERSIONS);
		request.headers().set(
				"X-Tunnel-Version",
				versionString);

		// set the routing information if any.
		if (routingInformation != null) {
			request.headers().set("X-Connectivity-Pool",
					routingInformation.getPool());
			// The host id from the routing information travels as the value of a cookie_v cookie.
			request.headers().set("Cookie",
					"cookie_v=" + routingInformation.getHostId());
			if (routingInformation.getFingerprint() != null) {
				request.headers().set(
						"X-Tunnel-Vm-Fingerprint",
						routingInformation.getFingerprint());
			}
		}

		if (log.isTraceEnabled()) {
			log.trace("Sending handshake request:\n" + request);
		}

		// The request is written while the HTTP encoder is still in place, so it goes out as HTTP.
		// After the swap, every later write on this channel is framed as WebSocket.
		channel.write(request);
		channel.getPipeline().replace(HttpRequestEncoder.class, "wsencoder",
				new WebSocket13FrameEncoder(false));
	}

	/**
	 * Finishes the tunneling handshake. Should be called when an HTTP handshake
	 * response is received from the tunnel server.
	 */
	public TunnelClientHandshakeResult finishHandshake(Channel channel,
			HttpResponse response) {
		if (!response.getStatus().equals(HttpResponseStatus.SWITCHING_PROTOCOLS)) {
			log.error("Invalid status of handshake response: " + response);
			// A 409 Conflict gets its own exception type so callers can tell it apart. Any other
			// status except 101 raises the generic handshake exception.
			if (HttpResponseStatus.CONFLICT.getCode() == response.getStatus()
					.getCode()) {
				throw new ClientConflictHandshakeException(
						"Invalid status of handshake response: "
								+ response.getStatus());
			} else {
				throw new TunnelHandshakeException(
						"Invalid status of handshake response: "
								+ response.getStatus());
			}
		}
		String upgradeHeaderValue = response.headers().get(Names.UPGRADE);
		// The Upgrade value must match exactly, case included. The Connection check below ignores
		// case, so "upgrade" and "UPGRADE" both pass.
		if (upgradeHeaderValue == null || !upgradeHeaderValue.equals("connectivity")) {
			log.error("Invalid Upgrade header in handshake response: "
					+ response);
			throw new TunnelHandshakeException(
					"Invalid Upgrade header in handshake response:  "
							+ upgradeHeaderValue);
		}
		String connectionHeaderValue = response.headers().get(Names.CONNECTION);
		if (connectionHeaderValue == null || !connectionHeaderValue.toLowerCase().equals(Names.UPGRADE.toLowerCase())) {
			log.error("Invalid Connection header in handshake response: "
					+ response);
			throw new TunnelHandshakeException(
					"Invalid Connection header in handshake response: "
							+ connectionHeaderValue);
		}

		// The version is parsed before the completion flag is set, so a bad version header leaves
		// the handshake incomplete. The application and VM headers are null when absent.
		int protocolVersion = extractProtocolVersion(response);
		String applicationName = response.headers().get("X-Tunnel-Vm-Application");
		String vmIdentifier = response.headers().get("X-Tunnel-Vm-Identifier");
		if (log.isTraceEnabled()) {
			log.trace("Received handshake response:\n" + response);
		}
		handshakeComplete = true;

		// the response is valid, replace the HTTP response decoder with
		// a WebSocket frame decoder

		HttpResponseDecoder responseDecoder = channel
				.getPipeline().get(HttpResponseDecoder.class);
		// Calling replace on the decoder itself, rather than on the pipeline, hands any bytes
		// already buffered behind the response to the new decoder. That decoder expects unmasked
		// frames, allows extensions and caps the payload only at Integer.MAX_VALUE.
		responseDecoder.replace("wsdecoder", new WebSocket13FrameDecoder(false,
				true, Integer.MAX_VALUE));

		TunnelClientHandshakeResult result = new TunnelClientHandshakeResult();
		result.setApplicationName(applicationName);
		result.setVmIdentifier(vmIdentifier);
		result.setProtocolVersion(protocolVersion);
		return result;
	}

	private int extractProtocolVersion(HttpResponse response) {
		String protocolVersionString = response.headers().get(
				"X-Tunnel-Version");
		try {
			// A missing header makes parseInt(null) throw, just like a non-numeric value. Both
			// cases are wrapped in a TunnelHandshakeException.
			return Integer.parseInt(protocolVersionString);
		} catch (Exception e) {
			log.error("Invalid X-Tunnel-Version header in handshake response: "
					+ response);
			throw new TunnelHandshakeException(
					"Invalid X-Tunnel-Version header in handshake response: "
							+ protocolVersionString, e);
		}
	}

	/**
	 * @return whether the handshake was completed or not
	 */
	public boolean isHandshakeComplete() {
		return this.handshakeComplete;
	}

	private String arrayToString(int[] values) {
		return Arrays.toString(values).replaceAll("\\[|\\]", "");
	}

}

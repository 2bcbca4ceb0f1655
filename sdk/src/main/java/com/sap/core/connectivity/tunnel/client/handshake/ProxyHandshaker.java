/*
 * Builds and sends the HTTP CONNECT request that asks a proxy to open a connection to the tunnel
 * server. The proxy's reply is checked by AbstractClientHandshaker.handleProxyHandshakeResponse,
 * after which TLS and the tunnel upgrade run through the opened connection.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;
import com.sap.core.connectivity.tunnel.core.util.GeneralValidator;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpVersion;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;

import javax.xml.bind.DatatypeConverter;

public class ProxyHandshaker {

	private final InetSocketAddress serverAddress;
	private final HTTPSProxy proxy;

	ProxyHandshaker(final InetSocketAddress serverAddress, final HTTPSProxy proxy) {
		this.serverAddress = serverAddress;
		this.proxy = proxy;
	}

	public void handshake(final Channel channel) {

		// The request target is host:port of the tunnel server, as CONNECT requires, for example a
		// server on port 443 gives "host:443".
		final HttpRequest httpRequest = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.CONNECT,
				this.serverAddress.getHostName() + ":"
						+ this.serverAddress.getPort());
		httpRequest.headers().set("Host", this.serverAddress.getHostName());
		httpRequest.headers().set("User-Agent", "SCC Tunnel Client");
		httpRequest.headers().set("Proxy-Connection", "keep-alive");

		// Credentials are sent only when a non-empty proxy user is configured.
		if (GeneralValidator.isNotEmpty(this.proxy.user())) {
			httpRequest.headers().set("Proxy-Authorization", this.getAuthorizationHeaderValue());
		}
		channel.writeAndFlush(httpRequest)
				.addListener(DefaultErrorHandlingListener.INSTANCE);
	}

	private String getAuthorizationHeaderValue() {
		// A null password becomes empty; user "u" with no password gives "u:", which encodes to
		// "Basic dTo=".
		final String proxyPass = this.proxy.password() != null ? this.proxy.password() : "";
		final String credentials = this.proxy.user() + ":" + proxyPass;
		try {
			return "Basic " + DatatypeConverter.printBase64Binary(credentials.getBytes("ISO8859_1"));
		} catch (UnsupportedEncodingException e) {
			return null; // does not happen in practice
		}
	}
}

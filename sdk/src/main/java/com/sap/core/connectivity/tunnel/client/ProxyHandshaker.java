/*
 * Asks an HTTPS proxy to open a tunnel by writing an HTTP CONNECT request for the server's
 * host:port. It adds Basic proxy credentials when a user name is set. It only writes the request
 * and never reads the proxy's reply.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;

import java.net.InetSocketAddress;

import org.apache.commons.codec.binary.Base64;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpHeaders.Names;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpVersion;

class ProxyHandshaker {

	private final InetSocketAddress serverAddress;
	private final HTTPSProxy proxy;

	ProxyHandshaker(InetSocketAddress serverAddress, HTTPSProxy proxy) {
		this.serverAddress = serverAddress;
		this.proxy = proxy;
	}

	void handshake(Channel channel) {
		HttpRequest httpRequest = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.CONNECT,
				serverAddress.getHostName() + ":" + serverAddress.getPort());

		httpRequest.headers().set(Names.HOST, serverAddress.getHostName());

		httpRequest.headers().set(Names.USER_AGENT, "SCC Tunnel Client");
		httpRequest.headers().set("Proxy-Connection", "keep-alive");

		// A null or empty user name sends the request with no Proxy-Authorization header at all.
		if ((proxy.getUser() != null) && (!proxy.getUser().isEmpty())) {
			httpRequest.headers().set(Names.PROXY_AUTHORIZATION, getAuthorizationHeaderValue());
		}

		channel.write(httpRequest);
	}
	
	private String getAuthorizationHeaderValue() {
		// A null password counts as empty, so user "u" with no password is encoded from "u:".
		String proxyPass = (proxy.getPassword() != null) ? proxy.getPassword() : "";
		String toEncode = proxy.getUser() + ":" + proxyPass;
		return "Basic " + Base64.encodeBase64String(toEncode.getBytes());
	}

}

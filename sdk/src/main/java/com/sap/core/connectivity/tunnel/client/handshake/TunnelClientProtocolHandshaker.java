package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;

import java.net.InetSocketAddress;

/**
 * Implements protocol handshake for tunnel protocol
 */
public class TunnelClientProtocolHandshaker extends ClientProtocolHandshaker {
	
	private final RoutingInformation routingInformation;

	/**
	 * Creates new instance of protocol handshaker.
	 * 
	 * @param connectivityContext
	 *            connectivity context
	 * @param clientId
	 *            client identifier passed to the endpoint
	 * @param tunnelId
	 *            identifier related to particular HTTP tunnel
	 * @param serverAddress
	 *            address of the HTTP tunnel endpoint
	 * @param rountingInformation
	 *            routing information
	 */
	public TunnelClientProtocolHandshaker(ConnectivityContext connectivityContext, String clientId, String tunnelId, 
		InetSocketAddress serverAddress, RoutingInformation rountingInformation) {
		
		super(connectivityContext, clientId, tunnelId, serverAddress);
		this.routingInformation = rountingInformation;
	}
	
	@Override
	public void handshake(Channel channel, String tunnelProtocol) {
		// Without routing information, the base handshake runs unchanged with its own path and
		// headers.
		if (routingInformation == null) {
			super.handshake(channel, tunnelProtocol);
		} else {
			String path = routingInformation.getPath();
			// A missing path falls back to "/connectivity".
			if (path == null) path = "/connectivity";
	
			HttpHeaders headers = new DefaultHttpHeaders();
			// When routing information is present, the pool header and cookie are always sent. For
			// example, host id "h1" gives the header Cookie: cookie_v=h1.
			headers.set("X-Connectivity-Pool", routingInformation.getPool());
			headers.set(HttpHeaderNames.COOKIE, "cookie_v=" + routingInformation.getHostId());
			// The fingerprint header is added only when a fingerprint exists.
			if (routingInformation.getFingerprint() != null) {
				headers.set("X-Tunnel-Vm-Fingerprint", routingInformation.getFingerprint());
			}
			handshake(channel, tunnelProtocol, path, headers);
		}
	}
}

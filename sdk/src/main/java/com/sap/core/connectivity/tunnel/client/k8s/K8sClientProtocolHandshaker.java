/*
 * Runs the client side of the tunnel handshake, using an OAuth password-grant access token for
 * authentication. Each handshake fetches a token through the stateless client created once in the
 * constructor. It then sends the token as an Authorization header of the form "type value" and
 * hands off to the inherited handshake at the "/connectivity" path. If the token can't be
 * obtained, the result is a TunnelHandshakeException, so no handshake request is sent without a
 * token.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.common.uaa.CompositeAccessToken;
import com.sap.core.connectivity.common.uaa.StatelessXsUaaClient;
import com.sap.core.connectivity.common.uaa.XsUaaClientFactory;
import com.sap.core.connectivity.tunnel.api.oauth.OAuthServerPasswordGrantCredentials;
import com.sap.core.connectivity.tunnel.client.handshake.ClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;

import java.net.InetSocketAddress;

public class K8sClientProtocolHandshaker extends ClientProtocolHandshaker {

	private final OAuthServerPasswordGrantCredentials credentials;
	private final StatelessXsUaaClient xsUaaClient;

	public K8sClientProtocolHandshaker(ConnectivityContext connectivityContext, String clientId, String tunnelId,
			InetSocketAddress serverAddress, OAuthServerPasswordGrantCredentials credentials) {
		super(connectivityContext, clientId, tunnelId, serverAddress);
		this.credentials = credentials;
		this.xsUaaClient = XsUaaClientFactory.createStatelessXsUaaClient();
	}

	@Override
	public void handshake(Channel channel, String tunnelProtocol) {
		HttpHeaders headers = new DefaultHttpHeaders();
		// A new token is requested on every handshake, so each reconnect uses a new token; nothing
		// in this class caches one.
		CompositeAccessToken accessToken = getAccessToken();
		// For example, a token of type "Bearer" with value "abc" gives the header value "Bearer
		// abc".
		headers.set(HttpHeaderNames.AUTHORIZATION, accessToken.getTokenType() + " " + accessToken.getValue());
		handshake(channel, tunnelProtocol, "/connectivity", headers);
	}

	private CompositeAccessToken getAccessToken() throws TunnelHandshakeException {
		try {
			// The catch below also covers a failed cast and any failure from get(), not just an
			// error from the token request.
			return (CompositeAccessToken) xsUaaClient.getUserAccessToken(credentials.user(), credentials.password(),
					credentials.clientId(), credentials.clientSecret(), credentials.url()).get();
		} catch (Exception ex) {
			// The cause is kept, so the token-service error stays visible to whoever handles the
			// handshake failure.
			throw new TunnelHandshakeException("Failed to get user OAuth password grant token", ex);
		}

	}

}

package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Simple implementation of the {@link TunnelEndpoint} with overridden {@link TunnelEndpointS4HANA#getTunnelServerAddress()};
 * all other information is delegated to the wrapped endpoint.
 */
public class TunnelEndpointS4HANA implements TunnelEndpoint {
	
	/**
	 * Every member except getTunnelServerAddress is answered by this wrapped endpoint, including
	 * proxies and the SSL context.
	 */
	private final TunnelEndpoint endpoint;
	private final String tunnelServerHost;
	private final int tunnelPort;
	
	/**
	 * Constructs a {@code TunnelEndpointS4HANA} object with the provided {@code endpoint} 
	 * and initializes it with the provided S4HANA tunnel server address parameter {@code tunnelServerHost} and {@code tunnelPort}
	 * 
	 * @param endpoint the {@link TunnelEndpoint} object to gather information from
	 * @param tunnelServerHost the S4HANA tunnel server host
	 * @param tunnelPort the S4HANA tunnel server port
	 */
	public TunnelEndpointS4HANA(TunnelEndpoint endpoint, String tunnelServerHost, int tunnelPort) {
		this.endpoint = endpoint;
		this.tunnelServerHost = tunnelServerHost;
		this.tunnelPort = tunnelPort;
	}

	@Override
	public InetSocketAddress getNotificationAddress() {
		return endpoint.getNotificationAddress();
	}

	@Override
	public InetSocketAddress getTunnelServerAddress() {
		// A new address is built on each call. The host is resolved at that moment, and an
		// unresolvable host gives an unresolved address rather than an exception. A port outside
		// 0-65535 is not checked by the constructor and throws IllegalArgumentException only here.
		return new InetSocketAddress(tunnelServerHost, tunnelPort);
	}

	@Override
	public HTTPSProxy getHttpsProxy() {
		return endpoint.getHttpsProxy();
	}

	@Override
	public HTTPSProxy getTunnelServerHttpsProxy() {
		return endpoint.getTunnelServerHttpsProxy();
	}

	@Override
	public SSLContext getSSLContext() throws GeneralSecurityException {
		return endpoint.getSSLContext();
	}

}

/*
 * Forwarding tunnel endpoint that reads tunnel id, address, HTTPS proxy and SSL context from a
 * wrapped TunnelEndpoint on each call. It adds a fixed target endpoint string given at
 * construction.
 */
package com.sap.core.connectivity.tunnel.client.management.forwarding;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class ManagedForwardingTunnelEndpointImpl implements ForwardingTunnelEndpoint {

	private final TunnelEndpoint tunnelEndpoint;
	private final String targetEndpoint;
	
	public ManagedForwardingTunnelEndpointImpl(TunnelEndpoint endpoint, String targetEndpoint) {
		this.tunnelEndpoint = endpoint;
		this.targetEndpoint = targetEndpoint;
	}

	@Override
	public String tunnelId() {
		return tunnelEndpoint.tunnelId();
	}

	@Override
	public InetSocketAddress address() {
		return tunnelEndpoint.address();
	}

	@Override
	public HTTPSProxy httpsProxy() {
		return tunnelEndpoint.httpsProxy();
	}

	@Override
	public SSLContext sslContext() throws GeneralSecurityException {
		return tunnelEndpoint.sslContext();
	}

	@Override
	public String targetEndpoint() {
		return targetEndpoint;
	}

}

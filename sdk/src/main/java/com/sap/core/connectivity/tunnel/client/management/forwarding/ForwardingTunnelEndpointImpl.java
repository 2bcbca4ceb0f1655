/*
 * Pairs an existing TunnelEndpoint with a target endpoint string: proxy, SSL context, tunnel id
 * and address are all delegated to the wrapped endpoint, and only the target is stored here.
 * Subclasses can override tunnelId and address to derive them from the target instead.
 */
package com.sap.core.connectivity.tunnel.client.management.forwarding;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * The {@link ForwardingTunnelEndpointImpl} class represents a forwarding
 * tunnel endpoint. It encapsulates the configuration of the tunnel endpoint
 * and the target application endpoint.
 * 
 */
public class ForwardingTunnelEndpointImpl implements ForwardingTunnelEndpoint {

	private final TunnelEndpoint tunnelEndpoint;
	private final String targetEndpoint;

	/**
	 * Neither argument is checked; a null tunnelEndpoint only fails when a delegating method is
	 * first called.
	 */
	public ForwardingTunnelEndpointImpl(TunnelEndpoint tunnelEndpoint, final String targetEndpoint) {
		this.tunnelEndpoint = tunnelEndpoint;
		this.targetEndpoint = targetEndpoint;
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

	@Override
	public String tunnelId() {
		return tunnelEndpoint.tunnelId();
	}

	@Override
	public InetSocketAddress address() {
		return tunnelEndpoint.address();
	}

}

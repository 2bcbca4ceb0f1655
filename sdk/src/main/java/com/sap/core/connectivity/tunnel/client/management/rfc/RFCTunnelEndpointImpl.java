package com.sap.core.connectivity.tunnel.client.management.rfc;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.client.management.forwarding.ForwardingTunnelEndpoint;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelEndpointModel;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelEndpointParser;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelIdFactory;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelType;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdModel;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdParser;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class RFCTunnelEndpointImpl implements ForwardingTunnelEndpoint {
	private final String account;
	private final String tunnelId;
	private final String targetEndpoint;
	private final TunnelEndpoint endpoint;
	private final InetSocketAddress address;

	/**
	 * 
	 * @param endpoint The tunnel endpoint
	 * @param serverAddress The server address
	 */
	public RFCTunnelEndpointImpl(TunnelEndpoint endpoint, InetSocketAddress serverAddress) {
		this.endpoint = endpoint;
		this.address = serverAddress;
		String serverHost = serverAddress.getHostName();
		this.targetEndpoint = "rfc:///" + serverHost;
		
		TunnelIdParser parser = new TunnelIdParser();
		// Either parse can throw URISyntaxException, which is rethrown as
		// IllegalArgumentException. The message always quotes the passed tunnel ID.
		try {
			TunnelIdModel tunnelIdModel = parser.parse(endpoint.tunnelId());
			this.account = tunnelIdModel.getAccount();
			ForwardingTunnelEndpointModel endpointModel = ForwardingTunnelEndpointParser.parse(targetEndpoint);
			ProxyProtocol protocol = endpointModel.getProtocol();
			// The new ID combines the location and account from the original ID, the server host,
			// the forwarding type matching the protocol parsed from the target, and the instance
			// parsed from the target.
			this.tunnelId = ForwardingTunnelIdFactory.createTunnelId(tunnelIdModel.getLocation(), serverHost,
					ForwardingTunnelType.fromProxyProtocol(protocol), account, endpointModel.getInstance());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(
					String.format("Could not parse the passed tunnel ID [%s]", endpoint.tunnelId()));
		}
	}

	@Override public String tunnelId() {
		return tunnelId;
	}

	@Override public InetSocketAddress address() {
		return address;
	}

	@Override
	public HTTPSProxy httpsProxy() {
		return endpoint.httpsProxy();
	}

	@Override
	public SSLContext sslContext() throws GeneralSecurityException {
		return endpoint.sslContext();
	}

	@Override
	public String targetEndpoint() {
		return targetEndpoint;
	}

	/**
	 * This getter is not part of the forwarding endpoint interface; RFCTunnelOperatorImpl reads it
	 * to build its routing information.
	 */
	public String account() {
		return account;
	}
}

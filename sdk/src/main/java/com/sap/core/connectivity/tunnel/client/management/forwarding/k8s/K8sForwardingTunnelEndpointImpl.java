package com.sap.core.connectivity.tunnel.client.management.forwarding.k8s;

import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.management.forwarding.ForwardingTunnelEndpointImpl;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelIdFactory;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdModel;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdParser;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The {@link K8sForwardingTunnelEndpointImpl} class represents the forwarding
 * tunnel endpoint derived from a target endpoint URI.
 * 
 */
public class K8sForwardingTunnelEndpointImpl extends ForwardingTunnelEndpointImpl {

	private static final int DEFAULT_FALLBACK_PORT = 443;

	private final InetSocketAddress address;
	private final String tunnelId;

	public K8sForwardingTunnelEndpointImpl(TunnelEndpoint endpoint, String targetEndpoint) {
		super(endpoint, targetEndpoint);

		// The wrapped id is parsed before the target, so a malformed wrapped id fails before any
		// target validation.
		TunnelIdModel tunnelIdModel = TunnelIdParser.parseTunnelId(endpoint.tunnelId());
		URI targetEndpointURI = parseTargetEndpoint(targetEndpoint);

		String host = targetEndpointURI.getHost();
		int port = targetEndpointURI.getPort();
		// URI.getPort returns -1 when the authority has no explicit port.
		if (port == -1) {
			// no port in the target endpoint, use the default one
			port = DEFAULT_FALLBACK_PORT;
		}
		// remove leading '/'
		String serviceId = targetEndpointURI.getPath().substring(1);

		// InetSocketAddress tries to resolve the hostname here, so creating the endpoint may
		// perform a DNS lookup.
		this.address = new InetSocketAddress(host, port);
		// The id built here replaces the wrapped endpoint's id for everything that calls tunnelId
		// on this endpoint.
		this.tunnelId = ForwardingTunnelIdFactory.createTunnelId(targetEndpointURI.getScheme(),
				tunnelIdModel.account(), serviceId, host, tunnelIdModel.locationId());
	}

	@Override
	public String tunnelId() {
		return tunnelId;
	}

	@Override
	public InetSocketAddress address() {
		return address;
	}

	private static URI parseTargetEndpoint(String targetEndpoint) {
		AssertionUtil
				.assertNotEmpty(targetEndpoint, String.format("Provided %s cannot be null or empty", "targetEndpoint"));

		URI targetEndpointURI;
		try {
			targetEndpointURI = new URI(targetEndpoint);
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException("Invalid target endpoint", ex);
		}

		AssertionUtil.assertNotEmpty(targetEndpointURI.getScheme(),
				String.format("Provided %s cannot be null or empty", "targetEndpoint scheme"));
		AssertionUtil.assertNotEmpty(targetEndpointURI.getHost(),
				String.format("Provided %s cannot be null or empty", "targetEndpoint hostname"));

		String path = targetEndpointURI.getPath();
		AssertionUtil.assertNotEmpty(path, String.format("Provided %s cannot be null or empty", "targetEndpoint serviceId"));
		// A path of just "/" passes the first check but is empty after dropping the leading slash,
		// so this second check rejects a target with no service id.
		AssertionUtil.assertNotEmpty(path.substring(1), String.format("Provided %s cannot be null or empty", "targetEndpoint serviceId"));

		return targetEndpointURI;
	}
}

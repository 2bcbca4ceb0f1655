/*
 * Splits an endpoint URI string into a protocol taken from its scheme and an instance name taken
 * from its path.
 */
package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;

import java.net.URI;
import java.net.URISyntaxException;

public class ForwardingTunnelEndpointParser {

	public static ForwardingTunnelEndpointModel parse(String endpoint)
			throws URISyntaxException {
		// A malformed string throws URISyntaxException to the caller.
		URI endpointURI = new URI(endpoint);

		ProxyProtocol protocol = ProxyProtocol.fromString(endpointURI
				.getScheme());

		String path = endpointURI.getPath();
		return new ForwardingTunnelEndpointModel(protocol,
				path == null || path.isEmpty() ? "" : path.substring(1));
	}
}

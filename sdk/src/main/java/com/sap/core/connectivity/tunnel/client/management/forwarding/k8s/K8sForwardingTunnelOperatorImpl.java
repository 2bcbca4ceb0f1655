package com.sap.core.connectivity.tunnel.client.management.forwarding.k8s;

import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.client.management.forwarding.AbstractForwardingTunnelOperator;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelIdModel;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelIdParser;

import java.util.Collections;

/**
 * The {@link K8sForwardingTunnelOperatorImpl} class represents the forwarding
 * tunnel operations for a {@link K8sForwardingTunnelEndpointImpl}.
 * 
 */
public class K8sForwardingTunnelOperatorImpl extends AbstractForwardingTunnelOperator {

	public K8sForwardingTunnelOperatorImpl(K8sForwardingTunnelEndpointImpl endpoint, final String clientId,
			ConnectivityContext context) {
		super(endpoint, clientId, context);
	}

	/**
	 * Parses back the id built by K8sForwardingTunnelEndpointImpl. This runs lazily through the
	 * attributes provider, so any exception is cached until refreshForwardingAttributes() is
	 * called.
	 */
	@Override
	protected ForwardingTunnelConnectionAttributes retrieveForwardingAttributes() {
		String forwardingTunnelId = endpoint.tunnelId();
		ForwardingTunnelIdModel forwardingTunnelIdModel = ForwardingTunnelIdParser.parseTunnelId(forwardingTunnelId);

		// route to the account of the forwarding tunnel via the /connectivity
		// endpoint over websocket
		RoutingInformation routingInfo = new RoutingInformation(forwardingTunnelIdModel.account(),
				forwardingTunnelIdModel.landscapeDomain(), null, "/connectivity", "websocket");

		// single mapping from the default port to the forwarding instance
		// taken from the tunnel id
		ForwardingTunnelConnectionAttributes.MappingEntries mappings = new ForwardingTunnelConnectionAttributes.MappingEntries(
				Collections.singletonMap(DEFAULT_MAPPING_PORT, forwardingTunnelIdModel.instance()));

		// The proxy protocol is derived from the target URI's scheme carried in the tunnel id.
		return new ForwardingTunnelConnectionAttributes(routingInfo, forwardingTunnelId, mappings,
				ProxyProtocol.fromString(forwardingTunnelIdModel.scheme()));
	}
}

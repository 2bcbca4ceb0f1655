/*
 * Provides a forwarding operator for RFC endpoints whose only addition is the connection
 * attributes it supplies. The routing uses the endpoint's account, the agent name "CONNAGENT_LB"
 * and a path carrying that name as a query parameter. Key 0 is mapped to "abapVirtualHost", and
 * the RFC proxy protocol is selected.
 */
package com.sap.core.connectivity.tunnel.client.management.rfc;

import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.client.management.forwarding.ForwardingTunnelOperatorImpl;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import java.util.HashMap;
import java.util.Map;

public class RFCTunnelOperatorImpl extends ForwardingTunnelOperatorImpl {
	private static final String CONNAGENT_LB = "CONNAGENT_LB";
	private final String account;

	public RFCTunnelOperatorImpl(RFCTunnelEndpointImpl endpoint,
			String clientId,
			ConnectivityContext context) {
		super(endpoint, clientId, context);
		this.account = endpoint.account();
	}

	@Override
	protected ForwardingTunnelConnectionAttributes retrieveForwardingAttributes() {
		// The resulting path is "/connectivity?sap-connagent=CONNAGENT_LB".
		String path = "/connectivity" + "?" + "sap-connagent" + "=" + CONNAGENT_LB;
		
		// The agent name fills the second argument, and the third is left null.
		RoutingInformation routingInfo = new RoutingInformation(account, CONNAGENT_LB, null, path);
		Map<Integer, String> map = new HashMap<Integer, String>();
		// A new attributes object is built on every call, holding a single mapping from key 0 to
		// "abapVirtualHost".
		map.put(Integer.valueOf("0"), "abapVirtualHost");
		ForwardingTunnelConnectionAttributes.MappingEntries mappings =
				new ForwardingTunnelConnectionAttributes.MappingEntries(map);
		
		// With an RFCTunnelEndpointImpl passed in, tunnelId() returns the forwarding ID that
		// endpoint built, not the original tunnel ID.
		return new ForwardingTunnelConnectionAttributes(routingInfo, endpoint.tunnelId(), mappings,
				ProxyProtocol.RFC);
	}
}

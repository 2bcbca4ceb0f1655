/*
 * A forwarding tunnel whose direct-connection attributes come from a
 * ForwardingTunnelConnectionAttributesRetriever rather than from the constructor. Each call to
 * retrieveDirectTunnelConnectionAttributes asks the retriever again and combines the tunnel id and
 * routing information it returns with the requested connection count.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.client.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.DirectTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

class ManagedForwardingTunnelImpl extends ForwardingTunnelImpl {
	
	private final ForwardingTunnelConnectionAttributesRetriever connectionAttributesRetriever;

	ManagedForwardingTunnelImpl(DirectTunnelClient tunnelClient,
			ForwardingTunnelConnectionAttributesRetriever connectionAttributesRetriever,
			ConnectivityContext connectivityContext, String clientId) {
		super(tunnelClient, connectivityContext, clientId, null);
		this.connectionAttributesRetriever = connectionAttributesRetriever;
	}

	@Override
	protected DirectTunnelConnectionAttributes retrieveDirectTunnelConnectionAttributes(int connectionCount) throws Exception {
		// The result is stored in the inherited connectionAttributes field before it is used, so
		// that field holds the most recently retrieved value after every call.
		connectionAttributes = connectionAttributesRetriever.retrieveConnectionAttributes();
		return new DirectTunnelConnectionAttributes(connectionAttributes.getTunnelId(),
				connectionAttributes.getRoutingInformation(), connectionCount);
	}
	
}

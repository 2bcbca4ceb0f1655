package com.sap.core.connectivity.tunnel.client.direct;

import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.client.TunnelClient;
import com.sap.core.connectivity.tunnel.client.handshake.ClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

/**
 * Tunnel client for direct protocol
 */
public class DirectTunnelClient<T extends DirectClientConnectAttributes> extends TunnelClient<T> {
	
	/**
	 * Creates new instance of client for given client ID and connectivity context.
	 * 
	 * @param clientId
	 *            client identifier
	 * @param connectivityContext
	 *            connectivity context
	 */
	public DirectTunnelClient(String clientId, ConnectivityContext connectivityContext) {
		// The service registry must supply a TunnelConfiguration, because the next constructor
		// reads its pool size.
		this(clientId, connectivityContext, connectivityContext.getServiceRegistry().getService(TunnelConfiguration.class));
	}
	
	/**
	 * Creates new instance of client for given client ID, connectivity context and configuration.
	 * 
	 * @param clientId
	 *            client identifier
	 * @param connectivityContext
	 *            connectivity context
	 * @param configuration
	 *            tunnel configuration
	 */
	public DirectTunnelClient(String clientId, ConnectivityContext connectivityContext, TunnelConfiguration configuration) {
		// All direct clients share the "direct-tunnel-client" name, and the pool size comes from
		// the configuration.
		super("direct-tunnel-client", configuration.getClientPoolSize(), clientId, connectivityContext, configuration);
	}

	@Override
	protected ClientProtocolHandshaker protocolHandshaker(DirectClientConnectAttributes connectAttributes) {
		// A new handshaker is built from the attributes of each connect. Routing information may
		// be null, in which case the handshaker uses the plain base handshake.
		return new TunnelClientProtocolHandshaker(
			connectivityContext(), clientId(), connectAttributes.tunnelId(), connectAttributes.serverAddress(), 
				connectAttributes.routingInformation());
	}
}

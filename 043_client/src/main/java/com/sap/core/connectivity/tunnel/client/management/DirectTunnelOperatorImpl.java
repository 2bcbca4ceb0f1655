package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.ProxyManagement;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.client.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.DirectTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.ProxyManagementImpl;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;
import com.sap.core.connectivity.tunnel.core.util.XMLUtils;

import io.netty.channel.ChannelException;

/**
 * Direct tunnel client used to create a direct tunnel connection
 *
 */
public class DirectTunnelOperatorImpl implements DirectTunnelOperator {

	private final DirectTunnelClient tunnelClient;
	private final ProxyManagement proxyManagement;

	/**
	 * Constructs a DirectTunnelClient with the provided a tunnel endpoint
	 * 
	 * @param endpoint reference of a Tunnel Endpoint 
	 *            described by the class: {@link com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint}
	 * @param clientId A unique ID identifying tunnel 
	 */
	DirectTunnelOperatorImpl(TunnelEndpoint endpoint, String clientId) {
		// Client and proxy management share one context, so both work against the same tunnel
		// registry.
		ConnectivityContext context = new DefaultConnectivityContext();
		this.tunnelClient = new DirectTunnelClient(endpoint, clientId, context);
		this.proxyManagement = new ProxyManagementImpl(context);
	}

	@Override
    public void connect(String tunnelId, String routingInfo) throws ConnectionFailedException {
        // Defaults to a single tunnel connection.
        connect(tunnelId, routingInfo, 1);
    }

	@Override
    public void connect(String tunnelId, String routingInfo, int connectionCount) throws ConnectionFailedException {
        // Every failure, including malformed routing XML, reaches the caller as
        // ConnectionFailedException.
        try {
            tunnelClient.connect(createConnectionAttributes(tunnelId, routingInfo, connectionCount));
        } catch (ChannelException e) {
            //Unwrap thrown netty exception
            throw new ConnectionFailedException("Unable to establish tunnel connection", e.getCause());
        } catch (Exception e) {
            // Catches everything else, including the routing XML parse done inside
            // createConnectionAttributes.
            throw new ConnectionFailedException("Unable to establish tunnel connection", e);
        }
    }
	
    private DirectTunnelConnectionAttributes createConnectionAttributes(String tunnelId, String routingInfo, int connectionCount)
	{
		// routingInfo must be a serialized RoutingInformation XML document.
		RoutingInformation routingInformation = XMLUtils.deserializeFromXml(RoutingInformation.class, routingInfo);
		return new DirectTunnelConnectionAttributes(tunnelId, routingInformation, connectionCount);
	}
	
	@Override
	public void disconnect() {
		tunnelClient.disconnect();
	}

	@Override
	public ProxyManagement getProxyManagement() {
		return proxyManagement;
	}

	@Override
	public void addListener(TunnelStateListener connectionClosedListener) {
		tunnelClient.addListener(connectionClosedListener);
	}
}

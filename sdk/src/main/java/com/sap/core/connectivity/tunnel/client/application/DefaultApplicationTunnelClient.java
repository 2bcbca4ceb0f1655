/*
 * Concrete application client that builds a new protocol handshaker for each connect.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

public class DefaultApplicationTunnelClient extends
        ApplicationTunnelClient<DefaultApplicationTunnelClientConnectAttributes> {

    public DefaultApplicationTunnelClient(String clientId, ConnectivityContext connectivityContext) {
        super(clientId, connectivityContext);
    }

    @Override
    protected TunnelClientProtocolHandshaker protocolHandshaker(
            DefaultApplicationTunnelClientConnectAttributes connectAttributes) {
        // The handshaker gets the context, this client's id, and the tunnel id, server address and
        // routing information from the attributes.
        return new TunnelClientProtocolHandshaker(connectivityContext(), clientId(),
                connectAttributes.tunnelId(), connectAttributes.serverAddress(),
                connectAttributes.routingInformation());
    }

}

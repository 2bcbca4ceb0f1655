/*
 * Application tunnel client whose handshakes use a new K8sClientProtocolHandshaker built from the
 * attributes' tunnel id, server address and OAuth credentials. As a result, each handshake gets a
 * fresh password-grant token.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.client.application.ApplicationTunnelClient;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

/**
 * K8S Tunnel client implementation.
 */
public class K8sTunnelClient extends ApplicationTunnelClient<K8sClientConnectAttributes> {

    public K8sTunnelClient(String clientId, ConnectivityContext connectivityContext) {
        super(clientId, connectivityContext);
    }

    @Override
    protected K8sClientProtocolHandshaker protocolHandshaker(K8sClientConnectAttributes attributes) {
        return new K8sClientProtocolHandshaker(connectivityContext(), clientId(), attributes.tunnelId(),
                attributes.serverAddress(), attributes.credentials());
    }
}

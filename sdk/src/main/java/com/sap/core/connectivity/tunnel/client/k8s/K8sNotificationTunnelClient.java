/*
 * Notification tunnel client that authenticates with the K8s OAuth handshaker and hands the
 * application client to its base class. A new handshaker is built for each call from the
 * attributes' tunnel id, server address and credentials. Each handshake therefore uses whatever
 * credentials the attributes return at that moment.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.client.notification.NotificationClientEventHandler;
import com.sap.core.connectivity.tunnel.client.notification.NotificationConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationTunnelClient;

public class K8sNotificationTunnelClient extends NotificationTunnelClient<K8sNotificationClientConnectAttributes> {

    public K8sNotificationTunnelClient(String clientId, NotificationConnectivityContext connectivityContext,
                                       NotificationClientEventHandler eventHandler, K8sClient applicationClient) {
        super(clientId, connectivityContext, eventHandler, applicationClient);
    }

    @Override
    protected K8sClientProtocolHandshaker protocolHandshaker(K8sNotificationClientConnectAttributes attributes) {
        return new K8sClientProtocolHandshaker(connectivityContext(), clientId(), attributes.tunnelId(),
                attributes.serverAddress(), attributes.credentials());
    }
}

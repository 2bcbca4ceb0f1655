/*
 * K8s notification tunnel client that hands its application client to the parent and supplies a
 * K8s-specific protocol handshaker for each connection.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientEventHandler;
import com.sap.core.connectivity.tunnel.client.notification.application.ApplicationNotificationTunnelClient;

public class K8sApplicationNotificationTunnelClient extends ApplicationNotificationTunnelClient<K8sApplicationNotificationClientConnectAttributes> {

    public K8sApplicationNotificationTunnelClient(String clientId,
            NotificationClientConnectivityContext connectivityContext,
            NotificationClientEventHandler clientEventHandler, K8sClient applicationClient) {
        super(clientId, connectivityContext, clientEventHandler, applicationClient);
    }

    @Override
    protected K8sClientProtocolHandshaker protocolHandshaker(
            K8sApplicationNotificationClientConnectAttributes attributes) {
        // A new handshaker per call, built from the context, this client's id and the attributes'
        // tunnel id, credentials and current server address; that address includes any redirect
        // already recorded on the attributes.
        return new K8sClientProtocolHandshaker(connectivityContext(), clientId(), attributes.tunnelId(), attributes.serverAddress(), attributes.credentials());
    }


}

/*
 * Connects application tunnels with reconnect support by wrapping a K8sTunnelClient. The
 * two-argument connect fills in a default connect listener and passes the rest through unchanged.
 * Both connection-information lookups go straight to the wrapped client, which the client()
 * override narrows from its generic type.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.DefaultConnectListener;
import com.sap.core.connectivity.tunnel.client.notification.ApplicationClient;
import com.sap.core.connectivity.tunnel.client.reconnect.TunnelReconnectableClient;

import io.netty.channel.Channel;

import java.util.List;

/**
 * K8S Tunnel client implementation.
 */
public class K8sClient extends TunnelReconnectableClient<K8sClientConnectAttributes> implements ApplicationClient<K8sClientConnectAttributes> {

    final static String OAUTH_SERVER_URL_PROPERTIES = "oAuthServerUrl";
    final static String OAUTH_CLIENT_ID_PROPERTIES = "oAuthClientId";
    final static String OAUTH_CLIENT_SECRET_PROPERTIES = "oAuthClientSecret";
    final static String OAUTH_USER_PROPERTIES = "oAuthUser";
    final static String OAUTH_PASSWORD_PROPERTIES = "oAuthPassword";

    public K8sClient(K8sTunnelClient client) {
        super(client);
    }

    @Override
    public void connect(int count, K8sClientConnectAttributes attributes) {
        // A DefaultConnectListener is supplied here, so callers such as a connect task only pass
        // the count and the attributes.
        super.connect(count, attributes, new DefaultConnectListener<>());
    }

    @Override
    protected K8sTunnelClient client() {
        // The cast relies on super.client() returning the K8sTunnelClient that the constructor
        // passed to super.
        return (K8sTunnelClient) super.client();
    }

    @Override
    public List<? extends ApplicationTunnelConnectionInformation> connectionInformation(String tunnelId) {
        // Answers come straight from the wrapped tunnel client, so they reflect its current
        // connections for the given tunnel id.
        return client().connectionInformation(tunnelId);
    }

    @Override
    public ApplicationTunnelConnectionInformation connectionInformation(String tunnelId, Channel channel) {
        return client().connectionInformation(tunnelId, channel);
    }
}

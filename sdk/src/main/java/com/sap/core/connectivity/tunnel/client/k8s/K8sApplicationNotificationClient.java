/*
 * Notification client that also drives a second, application tunnel client. The first time its
 * state becomes CONNECTED, it starts the application client on a new thread. That start uses a
 * channel count from the tunnel client's configuration and attributes derived from the
 * notification attributes. After that, every connect call starts it again. disconnect tears down
 * both clients, and tunnelInformation pairs the notification tunnel's state with the application
 * client's information.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelInformation;
import com.sap.core.connectivity.tunnel.api.oauth.OAuthServerPasswordGrantCredentials;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.AbstractTunnelClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.ConnectFuture;
import com.sap.core.connectivity.tunnel.client.application.ApplicationClientConnectTask;
import com.sap.core.connectivity.tunnel.client.notification.application.ApplicationNotificationClient;
import com.sap.core.connectivity.tunnel.client.reconnect.AbstractReconnectableClient;

import io.netty.channel.Channel;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

public class K8sApplicationNotificationClient extends ApplicationNotificationClient<K8sApplicationNotificationClientConnectAttributes>{

    private final K8sClient applicationClient;

    /**
     * Moves once from false to true on the first CONNECTED state and is never reset in this class,
     * so it records that the application client has been started at least once.
     */
    private final AtomicBoolean shouldConnectApplicationClient = new AtomicBoolean();

    /**
     * One view object per client; its methods read through at each call, so it always reflects the
     * current state.
     */
    private final K8sTunnelInformation tunnelInformation = new K8sTunnelInformationImpl();

    public K8sApplicationNotificationClient(
            K8sApplicationNotificationTunnelClient client, K8sClient applicationClient) {
        super(client);
        this.applicationClient = applicationClient;
    }

    @Override
    protected void stateChanged(AbstractReconnectableClient.State oldState, AbstractReconnectableClient.State newState) {
        if (newState.equals(AbstractReconnectableClient.State.CONNECTED)) {
            // compareAndSet lets only the first CONNECTED transition start the application client,
            // even when transitions race; later CONNECTED transitions do not start it here.
            if (shouldConnectApplicationClient.compareAndSet(false, true)) {
                connectApplicationClient(applicationConnectionCount(),
                        applicationConnectAttributes(connectAttributes()));
            }
        }
        // The application client is started before the superclass handles the transition.
        super.stateChanged(oldState, newState);
    }

    @Override
    public K8sTunnelInformation tunnelInformation() {
        return tunnelInformation;
    }

    @Override
    public ConnectFuture connect(K8sApplicationNotificationClientConnectAttributes attributes) {
        try {
            // The finally block runs even when the superclass connect throws.
            return super.connect(attributes);
        } finally {
            // Before the first CONNECTED transition the flag is false and nothing starts here;
            // afterwards each connect call also starts the application client, on its own thread,
            // with attributes built from this call's arguments.
            if (shouldConnectApplicationClient.get()) {
                connectApplicationClient(applicationConnectionCount(), applicationConnectAttributes(attributes));
            }
        }
    }

    @Override
    public void disconnect() {
        try {
            // The finally block makes sure the application client is disconnected even if the
            // notification disconnect throws. The flag stays set, so the next connect starts the
            // application client at once.
            super.disconnect();
        } finally {
            applicationClient.disconnect();
        }
    }

    @Override
    protected K8sApplicationNotificationTunnelClient client() {
        // The cast relies on the constructor having passed a
        // K8sApplicationNotificationTunnelClient to the superclass.
        return (K8sApplicationNotificationTunnelClient) super.client();
    }

    private void connectApplicationClient(int count, K8sClientConnectAttributes attributes) {
        // Each start gets a new thread, so the caller never blocks on the application connect, and
        // its failures are logged by the task.
        Thread connectThread = new Thread(new ApplicationClientConnectTask<>(applicationClient, count, attributes));
        connectThread.start();
    }

    private int applicationConnectionCount() {
        // The channel count comes from the notification tunnel client's configuration.
        return client().configuration().getClientNumberChannel();
    }

    private K8sClientConnectAttributes applicationConnectAttributes(K8sApplicationNotificationClientConnectAttributes attributes) {
        // A new adapter per call that wraps the given notification attributes.
        return new K8sClientConnectAttributesImpl(attributes);
    }

    /**
     * Every TunnelInformation method forwards at call time to the superclass's
     * tunnelInformation(). The qualified super is needed because this class's override returns
     * this object, and calling it would recurse. Only applicationTunnelInformation reads the
     * application client.
     */
    private class K8sTunnelInformationImpl implements K8sTunnelInformation {

        @Override
        public TunnelInformation.State state() {
            return K8sApplicationNotificationClient.super.tunnelInformation().state();
        }

        @Override
        public Throwable error() {
            return K8sApplicationNotificationClient.super.tunnelInformation().error();
        }

        @Override
        public TunnelInformation.Reason reason() {
            return K8sApplicationNotificationClient.super.tunnelInformation().reason();
        }

        @Override
        public long connectTime() {
            return K8sApplicationNotificationClient.super.tunnelInformation().connectTime();
        }

        @Override
        public List<? extends ApplicationTunnelConnectionInformation> applicationConnectionInformation() {
            return K8sApplicationNotificationClient.super.tunnelInformation().applicationConnectionInformation();
        }

        @Override
        public ApplicationTunnelConnectionInformation applicationConnectionInformation(Channel channel) {
            return K8sApplicationNotificationClient.super.tunnelInformation().applicationConnectionInformation(channel);
        }

        /**
         * A live view of the application client's own tunnel information, kept apart from the
         * notification tunnel's.
         */
        public TunnelInformation applicationTunnelInformation() {
            return applicationClient.tunnelInformation();
        }

    }

    /**
     * Adapts notification attributes to the application client's attributes. Server address, proxy
     * and tunnel id are copied at construction; SSL context, tunnel attributes and credentials are
     * read from the wrapped object on each call.
     */
    private static class K8sClientConnectAttributesImpl extends
            AbstractTunnelClientConnectAttributes implements K8sClientConnectAttributes {

        private final K8sApplicationNotificationClientConnectAttributes attributes;

        public K8sClientConnectAttributesImpl(K8sApplicationNotificationClientConnectAttributes attributes) {
            // The starting address is tunnelServerAddress() of the notification attributes, not
            // their serverAddress().
            super(attributes.tunnelServerAddress(), attributes.proxy(), attributes.tunnelId());
            this.attributes = attributes;
        }

        @Override
        public SSLContext sslContext() throws GeneralSecurityException {
            return attributes.sslContext();
        }

        @Override
        public TunnelAttributes tunnelAttributes() {
            return attributes.tunnelAttributes();
        }

        @Override
        public OAuthServerPasswordGrantCredentials credentials() {
            return attributes.credentials();
        }

        @Override
        protected K8sClientConnectAttributesImpl replicate() {
            // Replicas wrap the same notification attributes and so start again from
            // tunnelServerAddress(); the base class's clone then overwrites that address.
            return new K8sClientConnectAttributesImpl(attributes);
        }
    }
}

/*
 * Runs the notification tunnel and owns a K8sClient for application tunnels, which it starts once
 * the notification tunnel is up. The first state change to CONNECTED sets a shared flag and starts
 * the application client on a new thread. That start uses the channel count from configuration and
 * attributes derived from the notification attributes. Any later connect call with the flag
 * already set starts the application client again. Disconnect always tears down the application
 * client after the notification tunnel. Tunnel information reports the inherited notification
 * state, plus the application client's own information.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelInformation;
import com.sap.core.connectivity.tunnel.api.oauth.OAuthServerPasswordGrantCredentials;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.notification.ApplicationClientConnectTask;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClient;
import com.sap.core.connectivity.tunnel.client.reconnect.AbstractReconnectableClient;
import com.sap.core.connectivity.tunnel.client.reconnect.AbstractTunnelReconnectableClientConnectAttributes;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

public class K8sNotificationClient extends NotificationClient<K8sNotificationClientConnectAttributes> {

	private final K8sClient applicationClient;
	/**
	 * Starts false and is switched to true only by the compareAndSet in stateChanged; no code here
	 * resets it.
	 */
	private final AtomicBoolean shouldConnectApplicationClient = new AtomicBoolean();
	private final K8sTunnelInformation tunnelInformation = new K8sTunnelInformationImpl();

	public K8sNotificationClient(K8sNotificationTunnelClient client, K8sClient applicationClient) {
		super(client);
		this.applicationClient = applicationClient;
	}

	@Override
	protected void stateChanged(AbstractReconnectableClient.State oldState, AbstractReconnectableClient.State newState) {
		// compareAndSet makes only the first transition to CONNECTED start the application client
		// from here, even if state changes race; later reconnects rely on connect().
		if (newState.equals(AbstractReconnectableClient.State.CONNECTED) && shouldConnectApplicationClient.compareAndSet(false, true)) {
			connectApplicationClient(applicationConnectionCount(),
					applicationConnectAttributes(connectAttributes()));
		}

		// The base handling runs after the start is triggered; the start itself runs on its own
		// thread, so it doesn't delay this call.
		super.stateChanged(oldState, newState);
	}

	@Override
	public K8sTunnelInformation tunnelInformation() {
		return tunnelInformation;
	}

	@Override
	public void connect(K8sNotificationClientConnectAttributes attributes) {
		try {
			super.connect(attributes);
		} finally {
			// This sits in finally, so it runs even when super.connect throws; it only starts the
			// application client once the flag has already been set.
			if (shouldConnectApplicationClient.get()) {
				connectApplicationClient(applicationConnectionCount(),
						applicationConnectAttributes(attributes));
			}
		}
	}

	@Override
	public void disconnect() {
		try {
			super.disconnect();
		} finally {
			// In finally, so the application client is disconnected even if disconnecting the
			// notification tunnel fails.
			applicationClient.disconnect();
		}
	}

	@Override
	protected K8sNotificationTunnelClient client() {
		return (K8sNotificationTunnelClient) super.client();
	}

	// Application support

	private void connectApplicationClient(int count, K8sClientConnectAttributes attributes) {
		// A new thread is created per call, so the caller returns without waiting for the
		// application connections.
		Thread connectThread = new Thread(new ApplicationClientConnectTask(applicationClient, count,
				attributes));
		connectThread.start();
	}

	private int applicationConnectionCount() {
		// The number of application connections comes from the client's configured channel number.
		return client().configuration().getClientNumberChannel();
	}

	private K8sClientConnectAttributes applicationConnectAttributes(K8sNotificationClientConnectAttributes attributes) {
		// The application attributes use the notification attributes' tunnel server address as
		// their server address. Every other value is read from the notification attributes at call
		// time, not copied.
		return new K8sClientConnectAttributesImpl(attributes.tunnelServerAddress())
		{

			@Override
			public HTTPSProxy proxy() {
				return attributes.proxy();
			}

			@Override
			public SSLContext sslContext() throws GeneralSecurityException {
				return attributes.sslContext();
			}

			@Override
			public String tunnelId() {
				return attributes.tunnelId();
			}

			@Override
			public TunnelAttributes tunnelAttributes() {
				return attributes.tunnelAttributes();
			}

			@Override
			public OAuthServerPasswordGrantCredentials credentials() {
				return attributes.credentials();
			}
		};
	}

	/**
	 * Joins the base attributes constructor with the K8s interface, so the anonymous subclass
	 * above only supplies the delegating methods.
	 */
	private abstract static class K8sClientConnectAttributesImpl extends AbstractTunnelReconnectableClientConnectAttributes
			implements K8sClientConnectAttributes {
		public K8sClientConnectAttributesImpl(InetSocketAddress serverAddress) {
			super(serverAddress);
		}
	}


	/**
	 * A live view over the inherited tunnel information, extended with the application client's
	 * information.
	 */
	private class K8sTunnelInformationImpl implements K8sTunnelInformation {

		@Override
		public TunnelInformation.State state() {
			// Calling the superclass method directly avoids recursing into the overridden
			// tunnelInformation(), which returns this object.
			return K8sNotificationClient.super.tunnelInformation().state();
		}

		@Override
		public Throwable error() {
			return K8sNotificationClient.super.tunnelInformation().error();
		}

		@Override
		public TunnelInformation.Reason reason() {
			return K8sNotificationClient.super.tunnelInformation().reason();
		}

		@Override
		public long connectTime() {
			return K8sNotificationClient.super.tunnelInformation().connectTime();
		}

		@Override
		public List<? extends ApplicationTunnelConnectionInformation> applicationConnectionInformation() {
			return K8sNotificationClient.super.tunnelInformation().applicationConnectionInformation();
		}

		@Override
		public ApplicationTunnelConnectionInformation applicationConnectionInformation(
				Channel channel) {
			return K8sNotificationClient.super.tunnelInformation().applicationConnectionInformation(channel);
		}

		/**
		 * Unlike the other methods, this reports the application client's own state rather than
		 * the notification tunnel's.
		 */
		public TunnelInformation applicationTunnelInformation() {
			return applicationClient.tunnelInformation();
		}

	}

}

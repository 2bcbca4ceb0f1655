/*
 * Builds an operator for one tunnel endpoint in which the application client and the notification
 * client both run their protocol handshake asynchronously on one shared, lazily created pool of
 * three threads. The public constructor creates the connectivity contexts and a single handshake
 * executor provider. It then passes through private constructors, so the notification client,
 * which wraps the application client, exists before the superclass constructor receives it. The
 * connection attributes returned by connectionAttributes() report the account resolved from the
 * tunnel ID and the endpoint's password-grant credentials. Disconnecting shuts the handshake pool
 * down, and the next handshake creates a fresh pool.
 */
package com.sap.core.connectivity.tunnel.client.management.k8s;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelIdService;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelOperator;
import com.sap.core.connectivity.tunnel.api.oauth.OAuthServerPasswordGrantCredentials;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.TunnelAttributesImpl;
import com.sap.core.connectivity.tunnel.client.k8s.K8sClient;
import com.sap.core.connectivity.tunnel.client.k8s.K8sClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.k8s.K8sClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.client.k8s.K8sNotificationClient;
import com.sap.core.connectivity.tunnel.client.k8s.K8sNotificationClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.k8s.K8sNotificationTunnelClient;
import com.sap.core.connectivity.tunnel.client.k8s.K8sTunnelClient;
import com.sap.core.connectivity.tunnel.client.management.application.AbstractApplicationTunnelOperator;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientEventHandler;
import com.sap.core.connectivity.tunnel.client.notification.NotificationConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;

import io.netty.channel.Channel;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The implementation for the {@link K8sTunnelOperator} containing the K8s client instances which are needed
 * to establish and maintain connection to one K8s Connectivity Tunnel server.
 */
public class K8sTunnelOperatorImpl extends AbstractApplicationTunnelOperator<K8sNotificationClientConnectAttributes>
	implements K8sTunnelOperator {
	/**
	 * Looked up once for the class and used only in the constructor, to derive the account from
	 * the endpoint's tunnel ID.
	 */
	private static final TunnelIdService tunnelIdService = TunnelProvidedServices.getService(TunnelIdService.class);

	private final K8sTunnelEndpoint k8sEndpoint;
	private final K8sNotificationClient k8sNotificationClient;
	/**
	 * Every handshaker this operator creates holds this same provider, so all handshakes of both
	 * clients run on one pool and reset() affects them all.
	 */
	private final HandshakeExecutorProvider handshakeExecutorProvider;
	private final TunnelAttributes tunnelAttributes;

	/**
	 * Constructor
	 * @param endpoint The tunnel endpoint
	 * @param clientId The client id used by the clients of this {@link K8sTunnelOperator}.
	 * @param serviceRegistry The service registry used to create the connectivity contexts
	 */
	public K8sTunnelOperatorImpl(
		K8sTunnelEndpoint endpoint,
		String clientId,
		ServiceRegistry serviceRegistry) {
		// Each operator gets its own provider, so disconnecting one operator does not shut down
		// the handshake pool of another.
		this(endpoint,
			clientId,
			new DefaultConnectivityContext(serviceRegistry),
			new NotificationConnectivityContext(serviceRegistry),
			new HandshakeExecutorProvider());
	}

	private K8sTunnelOperatorImpl(
		K8sTunnelEndpoint endpoint,
		String clientId,
		ConnectivityContext context,
		NotificationConnectivityContext notificationContext,
		HandshakeExecutorProvider handshakeExecutorProvider) {
		// A superclass constructor argument cannot use instance state, so the notification client
		// is built by a static helper here. Passing it on through a further constructor lets the
		// same instance reach both super and the k8sNotificationClient field.
		this(endpoint,
			clientId,
			context,
			notificationContext,
			handshakeExecutorProvider,
			createNotificationClient(clientId, context, notificationContext, handshakeExecutorProvider));
	}

	private K8sTunnelOperatorImpl(
		K8sTunnelEndpoint endpoint,
		String clientId,
		ConnectivityContext context,
		NotificationConnectivityContext notificationContext,
		HandshakeExecutorProvider handshakeExecutorProvider,
		K8sNotificationClient notificationClient) {
		super(endpoint, clientId, context, notificationContext, notificationClient);
		this.k8sEndpoint = endpoint;
		this.k8sNotificationClient = notificationClient;
		this.handshakeExecutorProvider = handshakeExecutorProvider;
		// The account derived from the endpoint's tunnel ID is stored under "applicationAccount".
		// This one attributes object is what every connection attributes instance returns.
		String account = tunnelIdService.getAccount(endpoint.tunnelId());
		TunnelAttributesImpl tunnelAttributesImpl = new TunnelAttributesImpl();
		tunnelAttributesImpl.setAttribute("applicationAccount", account);
		this.tunnelAttributes = tunnelAttributesImpl;
	}

	private static K8sNotificationClient createNotificationClient(String clientId,
		ConnectivityContext context,
		NotificationConnectivityContext notificationContext,
		HandshakeExecutorProvider handshakeExecutorProvider) {
		// The application client is created first because both the notification tunnel client and
		// the K8sNotificationClient take it as an argument.
		K8sClient applicationClient = createApplicationClient(clientId, context, handshakeExecutorProvider);
		return createNotificationClient(clientId, notificationContext, applicationClient, handshakeExecutorProvider);
	}

	private static K8sNotificationClient createNotificationClient(String clientId,
		NotificationConnectivityContext notificationContext, K8sClient applicationClient,
		HandshakeExecutorProvider handshakeExecutorProvider) {
		NotificationClientEventHandler handler = new NotificationClientEventHandler(clientId, notificationContext);
		// The anonymous subclass replaces the handshaker, so the notification channel's handshake
		// is handed to the shared pool instead of running inline.
		K8sNotificationTunnelClient tunnelClient = new K8sNotificationTunnelClient(clientId, notificationContext,
			handler, applicationClient) {
			@Override
			protected K8sClientProtocolHandshaker protocolHandshaker(K8sNotificationClientConnectAttributes attributes) {
				return new K8sAsyncClientProtocolHandshaker(connectivityContext(), clientId(), attributes.tunnelId(),
					attributes.serverAddress(), attributes.credentials(), handshakeExecutorProvider);
			}
		};
		return new K8sNotificationClient(tunnelClient, applicationClient);
	}

	private static K8sClient createApplicationClient(String clientId, ConnectivityContext context,
		HandshakeExecutorProvider handshakeExecutorProvider) {
		// This is the same override for the application client; it captures the same provider, so
		// both clients share one pool.
		K8sTunnelClient tunnelClient = new K8sTunnelClient(clientId, context) {
			@Override
			protected K8sClientProtocolHandshaker protocolHandshaker(K8sClientConnectAttributes attributes) {
				return new K8sAsyncClientProtocolHandshaker(connectivityContext(), clientId(), attributes.tunnelId(),
					attributes.serverAddress(), attributes.credentials(), handshakeExecutorProvider);
			}
		};
		return new K8sClient(tunnelClient);
	}

	/**
	 * The finally block shuts the pool down even when the superclass disconnect throws.
	 */
	@Override public void disconnect() {
		try {
			super.disconnect();
		} finally {
			handshakeExecutorProvider.reset();
		}
	}

	/**
	 * This is an inner class, so it can read the operator's tunnelAttributes and k8sEndpoint.
	 * Credentials are fetched from the endpoint on each call rather than cached.
	 */
	private class K8sNotificationClientConnectAttributesImpl
		extends NotificationClientConnectAttributesImpl implements K8sNotificationClientConnectAttributes {

		@Override public TunnelAttributes tunnelAttributes() {
			return tunnelAttributes;
		}

		@Override
		public OAuthServerPasswordGrantCredentials credentials() {
			return k8sEndpoint.oAuthServerPasswordGrantCredentials();
		}
	}

	@Override
	protected K8sNotificationClientConnectAttributes connectionAttributes() {
		// A new instance is returned on each call, but its values come from fields shared by the
		// whole operator.
		return new K8sNotificationClientConnectAttributesImpl();
	}

	@Override
	public K8sTunnelInformation tunnelInformation() {
		// Tunnel information is delegated to the notification client built in the constructor.
		return k8sNotificationClient.tunnelInformation();
	}

	private static class K8sAsyncClientProtocolHandshaker extends K8sClientProtocolHandshaker {

		private final HandshakeExecutorProvider handshakeExecutorProvider;

		public K8sAsyncClientProtocolHandshaker(
			ConnectivityContext connectivityContext, String clientId, String tunnelId,
			InetSocketAddress serverAddress, OAuthServerPasswordGrantCredentials credentials,
			HandshakeExecutorProvider handshakeExecutorProvider) {
			super(connectivityContext, clientId, tunnelId, serverAddress, credentials);
			this.handshakeExecutorProvider = handshakeExecutorProvider;
		}

		@Override public void handshake(final Channel channel, final String tunnelProtocol) {
			// The superclass's blocking handshake is submitted to the pool and this method returns
			// at once. The qualified K8sAsyncClientProtocolHandshaker.super is needed inside the
			// anonymous Callable to reach the superclass method instead of calling this override
			// again.
			Future<Void> handshakeFuture = handshakeExecutorProvider.provide().submit(new Callable<Void>() {
				@Override public Void call() throws Exception {
					K8sAsyncClientProtocolHandshaker.super.handshake(channel, tunnelProtocol);
					return null;
				}
			});

			// A failed handshake surfaces only through this listener, which fires the cause as an
			// exception event into the channel pipeline so its handlers can react. Success needs
			// no action.
			handshakeFuture.addListener(new GenericFutureListener<Future<Void>>() {
				@Override public void operationComplete(Future<Void> future) {
					if (!future.isSuccess()) {
						channel.pipeline().fireExceptionCaught(future.cause());
					}
				}
			});
		}
	}


	private static class HandshakeExecutorProvider {
		private static final String HANDSHAKE_EXECUTOR_NAME = "k8s-handshaker";
		private static final int HANDSHAKE_EXECUTOR_POOL_SIZE = 3;

		/**
		 * The field is null until the first provide() call and again after reset(). Both methods
		 * are synchronized on the same instance, so creation and shutdown cannot interleave.
		 */
		private EventExecutorGroup handshakeExecutorGroup;

		public synchronized EventExecutorGroup provide() {
			if (handshakeExecutorGroup == null) {
				// The pool has three threads whose names come from the "k8s-handshaker" factory
				// name. It is created lazily, so an operator that never handshakes starts no
				// threads, and it is rebuilt after reset().
				handshakeExecutorGroup = new DefaultEventExecutorGroup(HANDSHAKE_EXECUTOR_POOL_SIZE,
					new DefaultThreadFactory(HANDSHAKE_EXECUTOR_NAME));
			}
			return handshakeExecutorGroup;
		}

		public synchronized void reset() {
			if (handshakeExecutorGroup != null) {
				// Shutdown uses no quiet period and a one-second timeout. The field is cleared
				// immediately, so a later provide() builds a new group instead of returning one
				// that is shutting down.
				handshakeExecutorGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
				handshakeExecutorGroup = null;
			}
		}
	}
}

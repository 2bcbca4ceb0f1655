/*
 * Tunnel client that keeps a single notification connection. For each channel it builds a pipeline
 * with a new handshaker and the notification event handler. It also holds the application client,
 * to which it passes connection-information queries for application tunnels unchanged.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.TunnelClient;
import com.sap.core.connectivity.tunnel.client.handshake.ClientProtocolHandshaker;

import io.netty.channel.Channel;

import java.util.List;

public class NotificationTunnelClient<T extends NotificationClientConnectAttributes> extends TunnelClient<T> {

	/**
	 * The pool holds one channel, so the notification connection is not pooled.
	 */
	private static final int POOL_SIZE = 1;

	private final NotificationConnectivityContext notificationContext;
	private final NotificationClientEventHandler notificationHandler;

	private final ApplicationClient<?> applicationClient;

	public NotificationTunnelClient(String clientId, NotificationConnectivityContext context,
			NotificationClientEventHandler handler, ApplicationClient<?> applicationClient) {

		super("notification-client", POOL_SIZE, clientId, context);

		this.notificationContext = context;
		this.notificationHandler = handler;
		this.applicationClient = applicationClient;
	}

	@Override
	public NotificationConnectivityContext connectivityContext() {

		return notificationContext;
	}

	protected ApplicationClient<?> applicationClient() {

		return applicationClient;
	}

	@Override
	protected NotificationClientChannelInitializer channelInitializer(T attributes) {

		// A new handshaker is built per channel because its state field is per connection. It
		// targets attributes.tunnelServerAddress(), while the protocol handshaker below is built
		// with attributes.serverAddress().
		NotificationClientHandshaker notificationClientHandshaker = new NotificationClientHandshaker(
				connectivityContext(), clientId(), attributes.tunnelId(), handshakeEndpoint(attributes),
				protocolHandshaker(attributes), attributes.tunnelServerAddress());

		// The channel's idle timeout comes from the configuration's notification client idle time.
		return new NotificationClientChannelInitializer(connectivityContext(),
				attributes.tunnelId(), notificationClientHandshaker,
				configuration().getNotificationClientIdleTime(), notificationHandler);
	}

	@Override
	protected ClientProtocolHandshaker protocolHandshaker(T attributes) {

		return new ClientProtocolHandshaker(connectivityContext(), clientId(), attributes.tunnelId(),
				attributes.serverAddress());

	}

	public List<? extends ApplicationTunnelConnectionInformation> applicationConnectionInformation(String tunnelId) {

		return applicationClient.connectionInformation(tunnelId);
	}

	public ApplicationTunnelConnectionInformation applicationConnectionInformation(String tunnelId,
			Channel serverChannel) {

		return applicationClient.connectionInformation(tunnelId, serverChannel);
	}
}

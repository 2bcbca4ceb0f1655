/*
 * Notification client wired to the default event handler; it reuses that handler's application
 * client, so disconnecting also closes the application connections.
 */
package com.sap.core.connectivity.tunnel.client.notification;

public class DefaultNotificationTunnelClient extends NotificationTunnelClient<NotificationClientConnectAttributes> {

	public DefaultNotificationTunnelClient(String clientId, NotificationConnectivityContext context,
			DefaultNotificationClientEventHandler handler) {

		super(clientId, context, handler, handler.applicationClient());
	}

	@Override
	protected void doDisconnect() {

		// The finally block disconnects the application client even when the notification
		// disconnect throws.
		try {

			super.doDisconnect();

		} finally {

			applicationClient().disconnect();
		}
	}
}

/*
 * Ties the notification client to the application client held by its event handler, so
 * disconnecting the notification side also disconnects the application tunnels.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectivityContext;

public class DefaultApplicationNotificationTunnelClient extends ApplicationNotificationTunnelClient<ApplicationNotificationClientConnectAttributes> {

  public DefaultApplicationNotificationTunnelClient(String clientId, NotificationClientConnectivityContext context,
          ApplicationNotificationClientEventHandler handler) {
    // The application client is taken from the handler, so the handler's connect tasks and this
    // client's disconnect act on the same instance.
    super(clientId, context, handler, handler.applicationClient());
  }
  
  // disconnects the notification client first, then always the application client
  @Override
  protected void doDisconnect() {
    try {
      super.doDisconnect();
    } finally {
      applicationClient().disconnect();
    }
  }
}

/*
 * Notification tunnel client for applications. It builds an
 * ApplicationNotificationClientHandshaker from the connect attributes, passing the tunnel server
 * address so the negotiated protocol is also registered by host name. Connection-information
 * queries are forwarded by tunnel id to the wrapped application client, and
 * ApplicationNotificationClient reaches them through its inner information view.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.application.ApplicationClient;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientEventHandler;
import com.sap.core.connectivity.tunnel.client.notification.NotificationTunnelClient;

import io.netty.channel.Channel;

import java.util.List;

public class ApplicationNotificationTunnelClient<T extends ApplicationNotificationClientConnectAttributes> extends NotificationTunnelClient<T> {
  
  /**
   * Application client whose connections are reported by the query methods below; set once in the
   * constructor.
   */
  private final ApplicationClient<?> applicationClient;
  
  public ApplicationNotificationTunnelClient(final String clientId, 
          final NotificationClientConnectivityContext context, 
          final NotificationClientEventHandler handler,
          final ApplicationClient<?> applicationClient) {
    super(clientId, context, handler);
    
    this.applicationClient = applicationClient;
  }

  protected ApplicationClient<?> applicationClient() {
    return this.applicationClient;
  }

  @Override
  protected ApplicationNotificationClientHandshaker clientHandshaker(T connectAttributes) {
    // The handshake timeout comes from the notification client idle time in the configuration. The
    // connect attributes must be non-null, since the tunnel id and server address are read from
    // them here.
    return new ApplicationNotificationClientHandshaker(
        connectivityContext(),
        clientId(),
        connectAttributes.tunnelId(),
        handshakeEndpoint(connectAttributes),
        protocolHandshaker(connectAttributes),
        configuration().getNotificationClientIdleTime(),
        connectAttributes.tunnelServerAddress());
  }
  
  
  public List<? extends ApplicationTunnelConnectionInformation> applicationConnectionInformation(String tunnelId) {
    return applicationClient.connectionInformation(tunnelId);
  }
  
  public ApplicationTunnelConnectionInformation applicationConnectionInformation(String tunnelId, Channel channel) {
    return applicationClient.connectionInformation(tunnelId, channel);
  }
}

/*
 * Concrete application tunnel operator that builds its own contexts and notification client from a
 * service registry, then relies on the base class for connecting, listeners and queries. The
 * notification client is wired as a chain: an application tunnel client goes into an event
 * handler, which goes into the notification tunnel client. On disconnect it first tries to send
 * metering data for the tunnel, then disconnects the notification client even if sending fails.
 */
package com.sap.core.connectivity.tunnel.client.management.application;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.application.DefaultApplicationTunnelClient;
import com.sap.core.connectivity.tunnel.client.notification.DefaultNotificationClientEventHandler;
import com.sap.core.connectivity.tunnel.client.notification.DefaultNotificationTunnelClient;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.notification.NotificationConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;
import com.sap.core.connectivity.tunnel.core.impl.protocol.MessagePacketFactoryImpl;
import com.sap.core.connectivity.tunnel.metering.DefaultMeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.MeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.api.MeteringMessagesProvider;
import com.sap.core.connectivity.tunnel.metering.client.MeteringDataSender;
import com.sap.core.connectivity.tunnel.metering.model.MeteringDataProvider;

import org.apache.log4j.Logger;

public class ApplicationTunnelOperatorImpl
    extends AbstractApplicationTunnelOperator<NotificationClientConnectAttributes> {
  private static final Logger log = Logger.getLogger(ApplicationTunnelOperatorImpl.class);

  /**
   * Public entry point: builds a fresh DefaultConnectivityContext and a fresh
   * NotificationConnectivityContext, both on the same registry.
   */
  public ApplicationTunnelOperatorImpl(ApplicationTunnelEndpoint endpoint,
      String clientId,
      ServiceRegistry serviceRegistry) {
    this(endpoint, clientId, new DefaultConnectivityContext(serviceRegistry),
        new NotificationConnectivityContext(
            serviceRegistry));
  }

  private ApplicationTunnelOperatorImpl(ApplicationTunnelEndpoint endpoint,
      String clientId,
      ConnectivityContext context,
      NotificationConnectivityContext notificationContext) {
    super(endpoint, clientId, context, notificationContext,
        createNotificationTunnelClient(endpoint, clientId, context, notificationContext));
  }

  /**
   * Static because it is called in the super(...) argument list, before the instance exists. The
   * application client gets the plain context, while the handler and the notification client get
   * the notification context.
   */
  private static DefaultNotificationTunnelClient createNotificationTunnelClient(ApplicationTunnelEndpoint endpoint,
      String clientId,
      ConnectivityContext context,
      NotificationConnectivityContext notificationContext) {
    DefaultApplicationTunnelClient applicationClient =
        new DefaultApplicationTunnelClient(clientId, context);

    DefaultNotificationClientEventHandler handler =
        new DefaultNotificationClientEventHandler(
            clientId, notificationContext, applicationClient, endpoint);

    return new DefaultNotificationTunnelClient(clientId, notificationContext, handler);
  }

  @Override
  protected NotificationClientConnectAttributes connectionAttributes() {
    // Uses the base class's inner attributes, so no subclass-specific settings are added.
    return new NotificationClientConnectAttributesImpl();
  }

  @Override
  public void disconnect() {
    // Errors from sending are logged and swallowed. The finally block runs super.disconnect() even
    // when createMeteringDataSender itself throws, and in that case the exception still propagates
    // after the disconnect.
    try {
      MeteringDataSender meteringDataSender = createMeteringDataSender();
      try {
        meteringDataSender.sendMeteringData(endpoint.tunnelId());
      } catch (Exception ex) {
        log.warn("Exception encountered on sending of metering data for tunnel "
            + endpoint.tunnelId(), ex);
      }
    } finally {
      super.disconnect();
    }
  }

  /**
   * Built fresh on each disconnect. Both providers are looked up as optional services, so either
   * may be absent from the registry; the tunnel registry comes from the notification context.
   */
  private MeteringDataSender createMeteringDataSender() {
    MeteringMessagePacketFactory meteringMessagePacketFactory = new DefaultMeteringMessagePacketFactory(
        new MessagePacketFactoryImpl());
    MeteringDataProvider meteringDataProvider = serviceRegistry().getOptionalService(
        MeteringDataProvider.class);
    MeteringMessagesProvider meteringMessagesProvider = serviceRegistry().getOptionalService(
        MeteringMessagesProvider.class);
    TunnelRegistry tunnelRegistry = notificationContext.getTunnelRegistry();
    return new MeteringDataSender(meteringMessagePacketFactory, meteringDataProvider,
        meteringMessagesProvider, tunnelRegistry);
  }
}

/*
 * Handles incoming notification packets and turns an open-tunnel packet owned by "notification"
 * into an application tunnel connection, passing all other packets to the inherited handler.
 * acceptsPacket admits that packet and processPacket intercepts it before the superclass sees it,
 * so the two switches must stay in step. openTunnel builds tunnel attributes from the provider
 * properties and derives routing info from either a JSON property or separate packet properties.
 * It falls back to the endpoint's own address when host or port is missing, chooses a connection
 * count from per-application configuration or the global default, and runs
 * ApplicationClientConnectTask on a new thread.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.spi.processing.NotificationProcessingPacketType;
import com.sap.core.connectivity.spi.processing.PacketType;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.LookupException;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.TunnelAttributesImpl;
import com.sap.core.connectivity.tunnel.client.application.ApplicationClientConnectTask;
import com.sap.core.connectivity.tunnel.client.application.DefaultApplicationTunnelClient;
import com.sap.core.connectivity.tunnel.client.application.DefaultApplicationTunnelClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientEventHandler;
import com.sap.core.connectivity.tunnel.core.routing.OpenTunnelRoutingInfoImpl;
import com.sap.core.connectivity.tunnel.core.util.OpenTunnelRoutingInfoUtils;

import io.netty.channel.Channel;
import io.netty.util.internal.StringUtil;

import java.net.InetSocketAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationNotificationClientEventHandler extends NotificationClientEventHandler {

  private static final Logger log = LogManager.getLogger(ApplicationNotificationClientEventHandler.class);

  /**
   * Used only in the log line for a remote target, and replaced when JSON routing info supplies a
   * non-empty display name.
   */
  private static final String SYSTEM_DISPLAY_NAME_DEFAULT = "Remote Cloud System";

  private final ApplicationTunnelEndpoint applicationTunnelEndpoint;
  private final DefaultApplicationTunnelClient applicationClient;

  public ApplicationNotificationClientEventHandler(final String clientId, final NotificationClientConnectivityContext context, DefaultApplicationTunnelClient applicationClient,
          final ApplicationTunnelEndpoint applicationTunnelEndpoint) {
    super(clientId, context);

    this.applicationClient = applicationClient;
    this.applicationTunnelEndpoint = applicationTunnelEndpoint;
  }

  public DefaultApplicationTunnelClient applicationClient() {
    return this.applicationClient;
  }

  @Override
  protected boolean acceptsPacket(MessagePacket packet) {
    PacketType packetType = packet.getType();
    if (packetType instanceof NotificationProcessingPacketType) {
      NotificationProcessingPacketType notificationPacketType = (NotificationProcessingPacketType) packetType;
      switch (notificationPacketType) {
      case OPEN_TUNNEL_PACKET_TYPE:
        // Open-tunnel packets are accepted only when the owner is exactly "notification"; calling
        // equals on the literal makes a null owner yield false, and other owners are rejected
        // without consulting the superclass.
        return "notification".equals(packet.getOwner());
      default:
        break;
      }
    }
    return super.acceptsPacket(packet);
  }

  @Override
  protected void processPacket(MessagePacket packet, Channel channel) {
    PacketType packetType = packet.getType();

    if (packetType instanceof NotificationProcessingPacketType) {
      NotificationProcessingPacketType notificationPacketType = (NotificationProcessingPacketType) packetType;

      switch (notificationPacketType) {
      case OPEN_TUNNEL_PACKET_TYPE:
        // Returning here keeps the superclass from also processing the open-tunnel packet.
        openTunnel(packet);
        return;
      default:
        break;
      }
    }

    super.processPacket(packet, channel);
  }

  private void openTunnel(MessagePacket packet) {
    String providerApplication = packet.getProperty("providerApplication");
    String providerAccount = packet.getProperty("providerAccount");
    String providerApplicationType = packet.getProperty("providerApplicationType");

    TunnelAttributesImpl tunnelAttributes = new TunnelAttributesImpl();

    tunnelAttributes.setAttribute("applicationName", providerApplication);
    tunnelAttributes.setAttribute("applicationAccount", providerAccount);
    tunnelAttributes.setAttribute("applicationType", providerApplicationType);

    String systemDisplayName = SYSTEM_DISPLAY_NAME_DEFAULT;

    String routingInfoJson = packet.getProperty("routingInformation");
    log.debug("Routing info from open tunnel packet property: {}", routingInfoJson);

    OpenTunnelRoutingInfoImpl openTunnelRoutingInfo;
    // Without a routingInformation property, the routing info is assembled from separate packet
    // properties; with one, the JSON is parsed and may also supply the display name.
    if (routingInfoJson == null) {
      openTunnelRoutingInfo = createOpenTunnelRoutingInfo(packet);
    } else {
      openTunnelRoutingInfo = OpenTunnelRoutingInfoUtils.fromJson(routingInfoJson);

      String systemNameFromInfo = openTunnelRoutingInfo.getDisplayName();
      if (!StringUtil.isNullOrEmpty(systemNameFromInfo)) {
        systemDisplayName = systemNameFromInfo;
      }
    }

    String host = openTunnelRoutingInfo.getHost();
    String port = openTunnelRoutingInfo.getPort();
    // Host and port must both be non-empty to keep the packet's target. Otherwise both are
    // overwritten with the endpoint address, so host "x" with an empty port still ends up with the
    // endpoint's host and port.
    if (isRemoteTunnelPairing(host, port)) {
      log.info("Opening a tunnel to {} on {}:{}", systemDisplayName, host, port);
    } else {
      InetSocketAddress serverAddress = applicationTunnelEndpoint.address();
      // getHostName can perform a reverse name lookup when the endpoint address was built from a
      // literal IP.
      openTunnelRoutingInfo.setHost(serverAddress.getHostName());
      openTunnelRoutingInfo.setPort(String.valueOf(serverAddress.getPort()));
    }

    log.info("Received message of type: {} for tunnelId {} and hostId: {}", packet.getType(), openTunnelRoutingInfo.getTunnelId(), openTunnelRoutingInfo.getHostIdentifier());

    DefaultApplicationTunnelClientConnectAttributes connectionAttributes = new DefaultApplicationTunnelClientConnectAttributesImpl(applicationTunnelEndpoint, tunnelAttributes,
           openTunnelRoutingInfo, packet);

    // The count is computed after host and port are final and uses the routing info's tunnel id,
    // which the JSON or the tunnelId property supplied.
    int connectionCount = getTunnelConnectionCount(openTunnelRoutingInfo.getTunnelId(), providerAccount, providerApplication);

    // The connect runs on its own thread so packet processing returns at once; each accepted
    // open-tunnel packet starts a new thread.
    Thread connectThread = new Thread(new ApplicationClientConnectTask(applicationClient, connectionCount, connectionAttributes));
    connectThread.start();
  }

  /**
   * Host, port, path and tunnel id are set even when their properties are null. Upgrade protocol,
   * host identifier and the pool and fingerprint headers are only set when their properties are
   * present.
   */
  private static OpenTunnelRoutingInfoImpl createOpenTunnelRoutingInfo(MessagePacket packet) {
    OpenTunnelRoutingInfoImpl openTunnelRoutingInfo = new OpenTunnelRoutingInfoImpl();
    openTunnelRoutingInfo.setHost(packet.getProperty("s4hanaHost"));
    openTunnelRoutingInfo.setPort(packet.getProperty("s4hanaPort"));
    openTunnelRoutingInfo.setPath(packet.getProperty("path"));
    openTunnelRoutingInfo.setTunnelId(packet.getProperty("tunnelId"));

    String tunnelUpgradeProtocol = packet.getProperty("tunnelConnectionUpgradeProtocol");
    if (tunnelUpgradeProtocol != null) {
      openTunnelRoutingInfo.setUpgradeProtocol(tunnelUpgradeProtocol);
    }

    String hostIdentifier = packet.getProperty("hostIdentifier");
    if (hostIdentifier != null) {
      OpenTunnelRoutingInfoUtils.setHostIdentifier(openTunnelRoutingInfo, hostIdentifier);
    }

    String poolName = packet.getProperty("poolName");
    if (poolName != null) {
      openTunnelRoutingInfo.addHeader("X-Connectivity-Pool", poolName);
    }

    String fingerprint = packet.getProperty("vmCertificateFingerprint");
    if (fingerprint != null) {
      openTunnelRoutingInfo.addHeader("X-Tunnel-Vm-Fingerprint", fingerprint);
    }

    return openTunnelRoutingInfo;
  }

  private boolean isRemoteTunnelPairing(String host, String port) {
    return !StringUtil.isNullOrEmpty(host) && !StringUtil.isNullOrEmpty(port);
  }

  private int getTunnelConnectionCount(String tunnelId, String providerAccount, String providerApplication) {
    // The per-application count is looked up only when both account and application are non-empty.
    // Only a LookupException is caught; it is logged and falls through to the default, while any
    // other failure propagates to openTunnel.
    if (!StringUtil.isNullOrEmpty(providerAccount) && !StringUtil.isNullOrEmpty(providerApplication)) {
      try {
        ApplicationTunnelConfiguration applicationConfiguration = context.getServiceRegistry().getService(ApplicationTunnelConfiguration.class);
        return applicationConfiguration.connectionCount(tunnelId, providerAccount, providerApplication);
      } catch (LookupException ex) {
        log.warn("Will use the default channel configuration because of: ", ex);
      }
    }

    return getDefaultTunnelConnectionCount();
  }

  private int getDefaultTunnelConnectionCount() {
    // The default is the global client channel number from TunnelConfiguration.
    TunnelConfiguration tunnelConfiguration = TunnelConsumableServices.getService(TunnelConfiguration.class);
    return tunnelConfiguration.getClientNumberChannel();
  }
}

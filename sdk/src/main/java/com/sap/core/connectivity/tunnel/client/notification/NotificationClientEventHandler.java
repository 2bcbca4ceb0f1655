/*
 * Handles packets owned by "notification" that arrive on a Netty channel, sending each one by its
 * numeric type to a handler. The handlers open tunnels on new threads, register or unregister
 * tunnel channels, and answer backend-status, account-disconnect and disaster-recovery requests
 * with JSON payloads, or pass expiring CA certificates to the on-premise operator. acceptsPacket
 * filters by owner and type before processPacket dispatches, so both switch statements must list
 * the same types. Tunnel enable and disable results are wrapped in events that run on the
 * channel's event loop, where they reach every registered listener. Services are looked up in the
 * context's service registry on each call, except the on-premise operator, which is cached after
 * the first lookup that returns non-null.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.google.gson.Gson;
import com.sap.core.connectivity.onpremise.ConnectivityCACertificateInfo;
import com.sap.core.connectivity.onpremise.OnPremiseOperationStatus;
import com.sap.core.connectivity.onpremise.OnPremiseOperator;
import com.sap.core.connectivity.onpremise.validator.OnPremiseEndpointState;
import com.sap.core.connectivity.onpremise.validator.OnPremiseEndpointValidationException;
import com.sap.core.connectivity.onpremise.validator.OnPremiseEndpointValidator;
import com.sap.core.connectivity.onpremise.validator.OnPremiseEndpointValidatorProvider;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.tunnel.api.LookupException;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.dr.DisasterRecovery;
import com.sap.core.connectivity.tunnel.api.dr.DisasterRecoveryException;
import com.sap.core.connectivity.tunnel.api.management.ApplicationTunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperatorEvent;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperatorListener;
import com.sap.core.connectivity.tunnel.client.ManagedTunnelClient;
import com.sap.core.connectivity.tunnel.client.ManagedTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.client.TunnelAttributesImpl;
import com.sap.core.connectivity.tunnel.client.TunnelNotAllowedException;
import com.sap.core.connectivity.tunnel.client.management.TunnelOperatorEventImpl;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationException;
import com.sap.core.connectivity.tunnel.core.dr.DisasterRecoveryResponse;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.processing.AbstractEventHandler;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoop;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

@ChannelHandler.Sharable
class NotificationClientEventHandler extends AbstractEventHandler {

  /**
   * Shared by every instance and by the connection threads this handler starts.
   */
  private static final Logger log = Logger.getLogger(NotificationClientEventHandler.class);

  /**
   * Separates the entries of the expiring-CA property; String.split treats it as a regex, and ';'
   * has no special meaning there.
   */
  private static final String DELIMITER_SEMICOLON = ";";
  /**
   * Separates the four fields inside one expiring-CA entry; like the semicolon, ':' is literal in
   * a regex.
   */
  private static final String DELIMITER_COLON = ":";

  private final ManagedTunnelClient tunnelClient;
  /**
   * Passed to the tunnel registry along with the channel when a tunnel is enabled successfully.
   */
  private final String clientId;
  /**
   * Copy-on-write, so the firing runnable iterates over a snapshot, and adding or removing a
   * listener during notification never throws ConcurrentModificationException.
   */
  private final List<TunnelOperatorListener> listeners = new CopyOnWriteArrayList<TunnelOperatorListener>();
  private final Gson gson = new Gson();
  private final TunnelIdParser idParser = new TunnelIdParser();
  /**
   * Stays null until getSCCOperator first finds a non-null service.
   */
  private OnPremiseOperator onPremiseOperator;

  /**
   * The context goes to the superclass and is later read through the inherited field for the
   * service registry, tunnel registry and packet factory.
   */
  public NotificationClientEventHandler(ManagedTunnelClient tunnelClient, String clientId, ConnectivityContext context) {
    super(context);
    this.tunnelClient = tunnelClient;
    this.clientId = clientId;
  }

  /**
   * Lazily looks up and caches the operator; a null lookup result is not cached, so the registry
   * is asked again on the next call.
   */
  public OnPremiseOperator getSCCOperator() {
    if (onPremiseOperator == null) {
      onPremiseOperator = (OnPremiseOperator) context.getServiceRegistry().getService(OnPremiseOperator.class);
    }
    return onPremiseOperator;
  }

  @Override
  protected boolean acceptsPacket(MessagePacket packet) {
    // Owner is checked first, so the type numbers below only mean something within the
    // notification owner.
    if (!"notification".equals(packet.getOwner())) {
      return false;
    }

    // These cases must match those in processPacket; a type accepted here but missing there would
    // only be logged at trace level.
    switch (packet.getType()) {
    case 1:
    case 4:
    case 5:
    case 10:
    case 12:
    case 14:
    case 15:
    case 16:
      return true;
    default:
      log.trace("Unknown packet type: " + packet.getType());
      return false;
    }
  }

  @Override
  protected void processPacket(MessagePacket packet, Channel channel) {
    // Types 14 and 15 both go to triggerDisasterRecovery, which reads the type again to choose
    // between enable and disable.
    switch (packet.getType()) {
    case 1:
      openTunnel(packet);
      break;
    case 4:
      tunnelEnabled(packet, channel);
      break;
    case 5:
      tunnelDisabled(packet, channel);
      break;
    case 10:
      checkBackendStatus(packet, channel);
      break;
    case 12:
      disconnectSCCAccount(packet, channel);
      break;
    case 14:
      triggerDisasterRecovery(packet, channel);
      break;
    case 15:
      triggerDisasterRecovery(packet, channel);
      break;
    case 16:
      handleCaExpiringCert(packet);
      break;
    default:
      log.trace("Unknown packet type: " + packet.getType());
    }
  }

  /**
   * A listener added twice is notified twice, and each remove call drops only one occurrence.
   */
  public void addListener(TunnelOperatorListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(TunnelOperatorListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Builds routing information and provider attributes from packet properties, then resolves the
   * connection count and target before connecting on a separate thread, so the event loop is not
   * blocked by the connect and handshake.
   */
  private void openTunnel(final MessagePacket packet) {
    String tunnelId = packet.getProperty("tunnelId");

    String poolName = packet.getProperty("poolName");
    String hostId = packet.getProperty("hostIdentifier");
    String fingerprint = packet.getProperty("vmCertificateFingerprint");
    String path = packet.getProperty("path");

    String providerApplication = packet.getProperty("providerApplication");
    String providerAccount = packet.getProperty("providerAccount");
    String providerApplicationType = packet.getProperty("providerApplicationType");

    String tunnelServerHost = packet.getProperty("s4hanaHost");
    String tunnelServerPort = packet.getProperty("s4hanaPort");

    RoutingInformation routingInformation = new RoutingInformation(poolName, hostId, fingerprint, path);

    log.info(MessageFormat.format("Received \"open tunnel event\" message (packet type: {0}) for tunnel id {1} and hostId {2}", packet
        .getType(), tunnelId, hostId));

    TunnelAttributesImpl attributes = new TunnelAttributesImpl();
    attributes.setAttribute("applicationName", providerApplication);
    attributes.setAttribute("applicationAccount", providerAccount);
    attributes.setAttribute("applicationType", providerApplicationType);

    // The tunnel id and provider pair select a per-application count when one is configured;
    // otherwise the global default is used.
    int connectionCount = getTunnelConnectionCount(tunnelId, providerAccount, providerApplication);

    ManagedTunnelConnectionAttributes connectionAttributes = null;
    // Both host and port must be non-empty to use the explicit server address; otherwise the
    // constructor without an address is used.
    if (isTunnelToS4HANA(tunnelServerHost, tunnelServerPort)) {
      // A non-numeric port throws NumberFormatException, and a port outside 0–65535 throws
      // IllegalArgumentException; either escapes from processPacket before any thread starts.
      // InetSocketAddress tries to resolve the host name here, on the calling thread.
      InetSocketAddress tunnelServerAddress = new InetSocketAddress(tunnelServerHost, Integer.valueOf(tunnelServerPort)
          .intValue());
      connectionAttributes = new ManagedTunnelConnectionAttributes(tunnelId, routingInformation, attributes,
          connectionCount, tunnelServerAddress);
      log.info(MessageFormat.format("Opening a tunnel to S4HANA System {0}:{1}", tunnelServerHost, tunnelServerPort));
    } else {
      connectionAttributes = new ManagedTunnelConnectionAttributes(tunnelId, routingInformation, attributes,
          connectionCount);
    }

    // Each open-tunnel packet gets its own new thread, which is not pooled;
    // TunnelConnectionRunnable logs failures, since nothing waits on the thread.
    Thread tunnelConnectionThread = new Thread(new TunnelConnectionRunnable(connectionAttributes));
    tunnelConnectionThread.start();
  }

  /**
   * Read through the global TunnelConsumableServices lookup rather than the context's service
   * registry.
   */
  private int getDefaultTunnelConnectionCount() {
    TunnelConfiguration tunnelConfiguration = (TunnelConfiguration) TunnelConsumableServices
        .getService(TunnelConfiguration.class);
    return tunnelConfiguration.getClientNumberChannel();
  }

  /**
   * For example, an empty application name returns the default at once. A registered
   * ApplicationTunnelConfiguration supplies the count. A missing configuration, or a
   * LookupException, falls back to the default with a warning.
   */
  private int getTunnelConnectionCount(String tunnelId, String providerAccount, String providerApplication) {
    if (isEmpty(providerAccount) || isEmpty(providerApplication)) {
      return getDefaultTunnelConnectionCount();
    }

    try {
      ApplicationTunnelConfiguration applicationConfiguration = (ApplicationTunnelConfiguration) context
          .getServiceRegistry().getService(ApplicationTunnelConfiguration.class);
      if (applicationConfiguration != null) {
        return applicationConfiguration.getConnectionCount(tunnelId, providerAccount, providerApplication);
      } else {
        log.warn("No ApplicationTunnelConfiguration registered. Will use the default channel configuration.");
      }
    } catch (LookupException ex) {
      log.warn("Will use the default channel configuration because of: ", ex);
    }
    return getDefaultTunnelConnectionCount();
  }

  private boolean isEmpty(String data) {
    return data == null || data.isEmpty();
  }

  /**
   * True only when all four checks pass; for instance host "h" with port "" gives false.
   */
  private boolean isTunnelToS4HANA(String tunnelServerHost, String tunnelServerPort) {
    return !(tunnelServerHost == null || tunnelServerHost.isEmpty() || tunnelServerPort == null || tunnelServerPort
        .isEmpty());
  }

  /**
   * A missing "message" property means success; only then is the channel registered under the
   * tunnel id and this client's id.
   */
  private void tunnelEnabled(MessagePacket packet, Channel channel) {
    String tunnelId = packet.getProperty("tunnelId");
    String errorMessage = packet.getProperty("message");
    if (log.isDebugEnabled()) {
      log.debug(MessageFormat.format(
          "Received \"tunnel enabled response\" message (packet type: {0}) for tunnel id \"{1}\"", packet.getType(),
          tunnelId));
    }

    try {
      if (errorMessage == null) {
        context.getTunnelRegistry().registerTunnelChannel(tunnelId, this.clientId, channel);
      }
      // The event is fired on success and on failure, carrying the error message or null. If
      // registration throws, the catch below skips it, so listeners hear nothing.
      fireEvent(
          channel.eventLoop(),
          new TunnelOperatorEventImpl(TunnelOperatorEvent.OperationType.TUNNEL_ENABLED, tunnelId, errorMessage));
    } catch (TunnelRegistrationException e) {
      log.error(MessageFormat.format("Unable to register tunnel channel {0} for tunnel id \"{1}\"", channel, tunnelId),
          e);
    }
  }

  /**
   * Unlike enabling, the channel is unregistered whatever the error message says, and the event is
   * always fired afterwards.
   */
  private void tunnelDisabled(MessagePacket packet, Channel channel) {
    String tunnelId = packet.getProperty("tunnelId");
    String errorMessage = packet.getProperty("message");

    if (log.isDebugEnabled()) {
      log.debug(MessageFormat.format("Received tunnel disabled response for tunnel id \"{0}\"", tunnelId));
    }

    context.getTunnelRegistry().unregisterTunnelChannel(tunnelId, channel);

    fireEvent(channel.eventLoop(), new TunnelOperatorEventImpl(TunnelOperatorEvent.OperationType.TUNNEL_DISABLED,
        tunnelId, errorMessage));
  }

  /**
   * Listeners run on the channel's own event loop thread, in submission order; a slow listener
   * delays other work on that loop.
   */
  private void fireEvent(EventLoop eventLoop, TunnelOperatorEvent event) {
    eventLoop.execute(new TunnelEventFiringRunnable(event));
  }

  /**
   * A response is always sent. Any exception, including a missing validator, leaves the status at
   * UNKNOWN.
   */
  private void checkBackendStatus(MessagePacket packet, Channel channel) {
    String tunnelId = packet.getProperty("tunnelId");
    String connectionId = packet.getProperty("connectionId");
    String host = packet.getProperty("backendHost");
    String port = packet.getProperty("backendPort");
    String resource = packet.getProperty("backendResource");

    BackendStatus backendStatus = BackendStatus.UNKNOWN;
    try {
      OnPremiseEndpointState endpointState = checkEndpoint(tunnelId, host, port, resource);
      backendStatus = convertToBackendStatus(endpointState);
    } catch (Exception e) {
      log.error(
          MessageFormat.format("Unexpected exception while checking the endpoint \"{0}:{1}/{2}\" for tunnel \"{3}\"",
              host, port, resource, tunnelId), e);
    }
    sendBackendStatusResponsePacket(tunnelId, connectionId, backendStatus, channel);
  }

  /**
   * The validator is chosen per tunnel id; when none is registered, the thrown exception is caught
   * by checkBackendStatus and becomes UNKNOWN.
   */
  private OnPremiseEndpointState checkEndpoint(String tunnelId, String host, String port, String resource)
      throws OnPremiseEndpointValidationException {
    OnPremiseEndpointValidatorProvider endpointValidatorProvider = (OnPremiseEndpointValidatorProvider) this.context
        .getServiceRegistry().getService(OnPremiseEndpointValidatorProvider.class);
    OnPremiseEndpointValidator endpointValidator = endpointValidatorProvider.getEndpointValidator(tunnelId);

    if (endpointValidator == null) {
      throw new OnPremiseEndpointValidationException(
          "Endpoint cannot be checked. No endpoint validators are registered.", null);
    }

    return endpointValidator.checkEndpoint(host, port, resource);
  }

  /**
   * Maps endpoint states to backend statuses exactly as the cases list, e.g. RESOURCE_ACCESSIBLE
   * becomes RESOURCE_CONFIGURED and ENDPOINT_REACHABLE becomes ACCESSIBLE; null or any other state
   * returns UNKNOWN.
   */
  private BackendStatus convertToBackendStatus(OnPremiseEndpointState endpointState) {
    if (endpointState != null) {
      switch (endpointState) {
      case ENDPOINT_NOT_CONFIGURED:
        return BackendStatus.NOT_CONFIGURED;
      case ENDPOINT_CONFIGURED:
        return BackendStatus.CONFIGURED;
      case RESOURCE_ACCESSIBLE:
        return BackendStatus.RESOURCE_CONFIGURED;
      case ENDPOINT_REACHABLE:
        return BackendStatus.ACCESSIBLE;
      default:
        break;
      }
    }

    if (log.isDebugEnabled()) {
      log.debug(MessageFormat.format(
          "The endpoint state \"{0}\" could not be converted to a backend status and BackendStatus.UNKNOWN is returned",
          endpointState));
    }

    return BackendStatus.UNKNOWN;
  }

  /**
   * Replies with a type 11 notification payload packet whose body is the Gson JSON form of the
   * status. The tunnel and connection ids let the peer match the reply to its request.
   */
  private void sendBackendStatusResponsePacket(String tunnelId, String connectionId, BackendStatus backendStatus,
      Channel channel) {
    String response = gson.toJson(backendStatus);

    ByteBuf payload = Unpooled.wrappedBuffer(response.getBytes(Charset.forName("UTF-8")));
    MessagePacket packet = context.getMessagePacketFactory().createPayloadPacket("notification", 11, payload);
    packet.setProperty("tunnelId", tunnelId);
    packet.setProperty("connectionId", connectionId);

    // The write is asynchronous: failures go to the default error listener, and the debug line
    // below can log before the write completes.
    channel.writeAndFlush(packet).addListener(
        (GenericFutureListener) DefaultErrorHandlingListener.INSTANCE);
    if (log.isDebugEnabled()) {
      log.debug(MessageFormat.format(
          "Send backend status response {0} for tunnel id \"{1}\" and connectionId \"{2}\"",
          response, tunnelId, connectionId));
    }
  }

  /**
   * The account is taken from the parsed tunnel id. Any exception, from parsing or from the
   * operator, marks the fresh status object as "connected" and stores the exception message.
   */
  private void disconnectSCCAccount(MessagePacket packet, Channel channel) {
    String tunnelId = packet.getProperty("tunnelId");
    String userId = packet.getProperty("userId");
    String connectionId = packet.getProperty("connectionId");

    OnPremiseOperationStatus onPremiseOperationStatus = new OnPremiseOperationStatus();
    try {
      String account = idParser.parse(tunnelId).getAccount();
      onPremiseOperationStatus = getSCCOperator().disconnectAccount(account, userId);
    } catch (Exception e) {
      log.error(String.format("Unable to disconnect scc tunnel: %s by user: %s", tunnelId, userId), e);
      onPremiseOperationStatus.addAttribute("status", "connected");
      onPremiseOperationStatus.addAttribute("message", e.getMessage());
    }
    // A reply is sent only when the status is not "disconnected". For example, a successful
    // disconnect sends nothing, while a failure or a missing status attribute sends the status
    // back.
    if (!"disconnected".equals(onPremiseOperationStatus.getAttribute("status"))) {
      sendDisconnectStatusResponse(connectionId, onPremiseOperationStatus, channel);
    }
  }

  /**
   * The reply uses type 12, the same number as the request it answers, and carries only the
   * connection id.
   */
  private void sendDisconnectStatusResponse(String connectionId, OnPremiseOperationStatus onPremiseOperationStatus,
      Channel channel) {
    String response = gson.toJson(onPremiseOperationStatus);
    ByteBuf payload = Unpooled.wrappedBuffer(response.getBytes(Charset.forName("UTF-8")));

    MessagePacket messagePacket = context.getMessagePacketFactory().createPayloadPacket("notification", 12, payload);
    messagePacket.setProperty("connectionId", connectionId);
    // If the channel has already closed, the reply is dropped without any log entry.
    if (channel.isOpen()) {
      channel.writeAndFlush(messagePacket).addListener(
          (GenericFutureListener) DefaultErrorHandlingListener.INSTANCE);
    }
  }

  // Entries are separated by ';', each entry holds serial number, subject DN, expiration time and time zone id
  // separated by ':'
  private void handleCaExpiringCert(MessagePacket packet) {
    // The property must be present, and each entry needs at least four fields, or split, the array
    // indexing or parseLong throws. Fields past the fourth are ignored.
    List<ConnectivityCACertificateInfo> expiringCertsInfoList = new ArrayList<ConnectivityCACertificateInfo>();
    String expiringCaInfoProperty = packet.getProperty("expiringConnectivityCa");
    // For example "s1:dn1:1000:UTC; s2:dn2:2000:GMT" gives two entries; the second is trimmed
    // before it is split on ':'.
    String[] expiringCaInfos = expiringCaInfoProperty.split(DELIMITER_SEMICOLON);
    for (String expiringCaInfo : expiringCaInfos) {
      String[] caCertInfo = expiringCaInfo.trim().split(DELIMITER_COLON);
      String serialNumber = caCertInfo[0];
      String subjectDN = caCertInfo[1];
      long expirationTime = Long.parseLong(caCertInfo[2]);
      // TimeZone.getTimeZone returns GMT for an id it does not recognise, rather than failing.
      TimeZone timeZone = TimeZone.getTimeZone(caCertInfo[3]);
      expiringCertsInfoList.add(new ConnectivityCACertificateInfo(serialNumber, subjectDN, expirationTime, timeZone));
    }

    // The operator receives the whole list in one call, only after every entry has parsed; a
    // single bad entry means it is never called.
    getSCCOperator().caCertsAboutToExpire(expiringCertsInfoList);
  }

  /**
   * The reply is built from the request packet through createResponsePacket, and the tunnel id is
   * copied onto it; the request id is used only for logging.
   */
  private void triggerDisasterRecovery(MessagePacket requestPacket, Channel channel) {
    String tunnelId = requestPacket.getProperty("tunnelId");
    String requestId = requestPacket.getProperty("requestId");
    // The status in this response decides the JSON payload written below.
    DisasterRecoveryResponse drResponse = getDisasterRecoveryResponse(requestPacket.getType(), tunnelId);

    byte[] payloadBytes = gson.toJson(drResponse).getBytes(StandardCharsets.UTF_8);
    ByteBuf payload = Unpooled.wrappedBuffer(payloadBytes);
    MessagePacket responsePacket = context.getMessagePacketFactory().createResponsePacket(
        requestPacket, payload);
    responsePacket.setProperty("tunnelId", tunnelId);

    channel.writeAndFlush(responsePacket).addListener(
        (GenericFutureListener) DefaultErrorHandlingListener.INSTANCE);
    if (log.isDebugEnabled()) {
      log.debug(MessageFormat
          .format(
              "Send disaster recovery response {0} for request type {1}, tunnel id \"{2}\" "
                  + "and requestId \"{3}\" over tunnel channel {4} ", drResponse.status(), requestPacket.getType(),
              tunnelId, requestId, channel));
    }
  }

  /**
   * Type 14 enables and type 15 disables disaster recovery for the tunnel. Only
   * DisasterRecoveryException becomes a FAILURE response with its message; any other exception
   * leaves this method and the caller, so no reply is written.
   */
  private DisasterRecoveryResponse getDisasterRecoveryResponse(int requestType, String tunnelId) {
    DisasterRecovery disasterRecovery = (DisasterRecovery) context.getServiceRegistry().getService(
        DisasterRecovery.class);
    DisasterRecoveryResponse drResponse = null;
    try {
      switch (requestType) {
      case 14:
        disasterRecovery.enable(tunnelId);
        break;
      case 15:
        disasterRecovery.disable(tunnelId);
        break;
      default:
        throw new IllegalArgumentException(MessageFormat.format("Unknown disaster recovery request type {0}",
            requestType));
      }
      drResponse = new DisasterRecoveryResponse(DisasterRecoveryResponse.Status.SUCCESS);
    } catch (DisasterRecoveryException e) {
      log.debug("Disaster Recovery exception", e);
      drResponse = new DisasterRecoveryResponse(DisasterRecoveryResponse.Status.FAILURE, e.getMessage());
    }
    return drResponse;
  }

  /**
   * Runs one connect attempt on its own thread. Refused tunnels and handshake failures are logged
   * without a stack trace; other exceptions are logged with one.
   */
  class TunnelConnectionRunnable implements Runnable {
    private final ManagedTunnelConnectionAttributes attributes;

    public TunnelConnectionRunnable(ManagedTunnelConnectionAttributes attributes) {
      this.attributes = attributes;
    }

    @Override
    public void run() {
      try {
        tunnelClient.connect(this.attributes);
      } catch (TunnelNotAllowedException e) {
        log.error(e.getMessage());
      } catch (TunnelHandshakeException e) {
        log.error("Unable to open tunnel connection: " + e.getMessage());
      } catch (Exception e) {
        log.error("Unexpected exception while establishing tunnel connection for tunnel: " + attributes.getTunnelId(),
            e);
        // The assert statement runs only when assertions are enabled, so propagateException is
        // called only in that mode.
        assert AssertionUtil.propagateException(e);
      }
    }
  }

  /**
   * Delivers one event to the current snapshot of listeners on the event loop thread.
   */
  class TunnelEventFiringRunnable implements Runnable {
    private TunnelOperatorEvent event;

    private TunnelEventFiringRunnable(TunnelOperatorEvent event) {
      this.event = event;
    }

    @Override
    public void run() {
      for (TunnelOperatorListener listener : listeners) {
        // Each listener has its own try/catch, so one that throws does not stop the rest from
        // being notified.
        try {
          listener.operationComplete(event);
        } catch (Exception e) {
          log.error("Exception while notifying tunnel operator listener", e);
        }
      }
    }
  }
}

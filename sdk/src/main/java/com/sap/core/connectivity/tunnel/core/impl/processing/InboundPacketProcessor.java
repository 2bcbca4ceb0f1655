/*
 * Delivers packets that arrive on a tunnel channel to the inbound client channel found under the
 * packet's connection id. Only packets owned by "system" whose connection is registered are
 * accepted. processPacket then dispatches on the packet type: payloads are written to the client
 * channel, error packets go to the ErrorHandler for the connection's protocol, and open-connection
 * responses become a user event on the client pipeline. Exceptions thrown while handling a packet
 * are logged and reported to the client through that same ErrorHandler.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing;

import com.sap.core.connectivity.spi.ErrorCodes;
import com.sap.core.connectivity.spi.ErrorHandler;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.TunnelException;
import com.sap.core.connectivity.spi.extension.ExtensionRegistry;
import com.sap.core.connectivity.spi.processing.flow.DemandReadEvent;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.InboundConnection;
import com.sap.core.connectivity.tunnel.core.context.MessagePacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.protocol.SystemProcessingConstants;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.ReferenceCountUtil;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Processes messages from tunnel channel to client channel. In memory safe mode, reading from the tunnel channel is
 * paused while the client channel is not writable and resumed once the pending write completes. Memory safe mode can
 * be activated/deactivated by configuration.
 *
 */
public class InboundPacketProcessor implements MessagePacketProcessor {

  private final static Logger log = Logger.getLogger(InboundPacketProcessor.class);

  private final ConnectivityContext connectivityContext;
  private final ExtensionRegistry extensionRegistry;

  public InboundPacketProcessor(ConnectivityContext connectivityContext) {
    this.connectivityContext = connectivityContext;
    // Looked up once at construction; it supplies the ErrorHandler for each protocol.
    this.extensionRegistry = TunnelProvidedServices.getService(ExtensionRegistry.class);
  }

  @Override
  public boolean acceptsPacket(MessagePacket packet) {
    // A null owner also gives false, because the constant is on the left of equals.
    if (!"system".equals(packet.getOwner())) {
      return false;
    }

    return connectivityContext.getInboundConnectionRegistry().getConnection(packet.getConnectionId()) != null;
  }

  @Override
  public boolean processPacket(MessagePacket packet, Channel tunnelChannel, ProcessingContext processingContext) {
    // Looked up again because the connection may be removed between acceptsPacket and this call.
    InboundConnection connection = connectivityContext.getInboundConnectionRegistry().getConnection(packet.getConnectionId());
    if (connection == null) {
      if (log.isDebugEnabled()) {
        log.debug(String.format("There is no inbound connection registered for this id %s", packet.getConnectionId()));
      }

      return false;
    }

    Channel clientConnectionChannel = connection.channel();

    if (log.isTraceEnabled()) {
      log.trace("Client channel: "
              + ChannelUtil.getChannelStateDetails(clientConnectionChannel)
              + " Tunnel channel autoread: " + tunnelChannel.config().isAutoRead());
    }

    try {
      // Returns true only for a packet type outside the three handled ones; handled packets,
      // caught exceptions and missing connections give false.
      switch (packet.getType()) {
        case SystemProcessingConstants.PAYLOAD_PACKET_TYPE:
          // ownership went to writePayload method
          writePayload((PayloadMessagePacket) packet, connection, tunnelChannel, processingContext);
          break;
        case SystemProcessingConstants.ERROR_PACKET_TYPE:
          writeError(packet, connection, tunnelChannel);
          break;
        case SystemProcessingConstants.OPEN_CONNECTION_RESPONSE_PACKET_TYPE: // backend connection opened
          notifyBackendConnectionOpened(packet, connection);
          break;
        default:
          return true;
      }
    } catch (Exception e) {
      // Catches failures from any branch, for example a NumberFormatException raised by a
      // non-numeric error code in writeError.
      handleException(e, connection);
    }

    return false;
  }

  private void notifyBackendConnectionOpened(MessagePacket packet, InboundConnection connection) {
    // Both properties are passed on as they are, even when null.
    String virtualHost = packet.getProperty("host");
    String virtualPort = packet.getProperty("port");

    connection.channel().pipeline().fireUserEventTriggered(new OpenBackendConnectionSucceededEvent(virtualHost, virtualPort));
    if (log.isTraceEnabled()) {
      log.trace(MessageFormat.format("Fired open inbound connection succeeded event for virtual host:port -> {0}:{1}",
              virtualHost, virtualPort));
    }
  }

  private void writePayload(PayloadMessagePacket packet, InboundConnection connection, Channel tunnelChannel, final ProcessingContext processingContext) {
    TunnelConfiguration tunnelConfiguration = connectivityContext.getServiceRegistry().
            getService(TunnelConfiguration.class);
    // The configuration is read for every payload, so a changed setting applies from the next
    // packet on.
    final boolean isMemorySafeMode = tunnelConfiguration.getServerMemorySafeMode();
    final long clientWriteWarningThresholdMillis =  tunnelConfiguration.getServerTunnelWriteWarningThresholdMillis();
    final Channel clientChannel = connection.channel();
    // A closed or inactive client channel drops the packet without retaining it; this is logged
    // only at trace level.
    if (!clientChannel.isOpen() || !clientChannel.isActive()) {
      logDiscardingPacketFromTunnelChannel(packet, tunnelChannel, clientChannel);
      return;
    }

    // The extra reference covers the payload handed to writeAndFlush, which releases the written
    // message once the write finishes.
    ReferenceCountUtil.retain(packet); // will be released after write operation

    final ByteBuf payload = packet.getPayload();
    final boolean traceEnabled = log.isTraceEnabled();
    if (traceEnabled) {
      // writerIndex is used as the size, counting bytes from index zero rather than the readable
      // bytes.
      log.trace(MessageFormat.format("Will send message of type {0} with payload size {1} to client channel {2}", packet.getType(), payload.writerIndex(), clientChannel));
    }

    final ChannelFuture clientWriteFuture = clientChannel.writeAndFlush(payload); // Ownership transferred to client channel's write future

    final ChannelConfig tunnelChannelConfig = tunnelChannel.config();
    clientWriteFuture.addListener(new ChannelFutureListener() {
      // Both field initialisers run when the listener is created, right after writeAndFlush
      // returns and before addListener. If the future is already done, addListener calls
      // operationComplete at once, so auto-read is turned off and back on immediately.
      private final long startTimeMillis = System.currentTimeMillis();
      // Requiring auto-read to be on means only the listener that turned it off turns it back on.
      // For example, with two writes while the client channel is unwritable, the first disables
      // it, the second sees it off and leaves it alone, and the first one's completion re-enables
      // it.
      private final boolean stopReadingFromTunnel = isMemorySafeMode &&
              !clientChannel.isWritable() && tunnelChannelConfig.isAutoRead();
      {
        if(stopReadingFromTunnel) {
          tunnelChannelConfig.setAutoRead(false);
          if (log.isTraceEnabled()) {
            log.trace(MessageFormat.format("Set autoread=FALSE on Tunnel channel: {0}; Client channel: {1} {2}",
                    tunnelChannel, clientChannel, ChannelUtil.getChannelStateDetails(clientChannel)));
          }
        }
      }
      @Override
      public void operationComplete(ChannelFuture future) {
        Channel channel = future.channel();
        if (log.isTraceEnabled()){
          log.trace("Client channel write future completed. Client channel: "
                  + ChannelUtil.getChannelStateDetails(channel));
        }

        if(stopReadingFromTunnel) {
          // re-enable autoread on tunnel channel
          DemandReadEvent demandReadEvent = DemandReadEvent.INSTANCE;
          tunnelChannelConfig.setAutoRead(true);
          if (log.isTraceEnabled()) {
            log.trace(MessageFormat.format("Set autoread=TRUE on Tunnel channel: {0}; Client channel: {1}; Trigger event {2}",
                  tunnelChannel, channel, demandReadEvent.getClass().getSimpleName()));
          }
          // Fired after auto-read is restored, so handlers on the tunnel pipeline see the demand
          // once reading is allowed again.
          tunnelChannel.pipeline().fireUserEventTriggered(demandReadEvent);
        }

        int payloadPacketSize = payload.writerIndex();
        if (future.isSuccess()) {
          if (traceEnabled) {
            log.trace(MessageFormat.format("Sent message of type {0} with payload size {1} to client channel {2}", packet.getType(), payloadPacketSize, channel));
          }

          // Time is measured from the listener's creation; for example, with a threshold of 1000 a
          // write completing after 1500 ms logs a warning. Only successful writes are timed.
          long clientWriteTimeMillis = System.currentTimeMillis() - startTimeMillis;
          if(clientWriteTimeMillis > clientWriteWarningThresholdMillis) {
            log.warn(MessageFormat.format(
                    "Threshold of {0} passed. Packet with size {1} sent for {2} milliseconds " +
                            "to client channel {3}. Tunnel id: {4}",
                    clientWriteWarningThresholdMillis, payloadPacketSize, clientWriteTimeMillis, channel, processingContext.getTunnel().getId()));
          }
        } else {
          // The cause can be null, in which case a placeholder text is logged.
          Object cause = future.cause() != null ? future.cause() : "not available";
          String failureReason = "FAILED";
          // A cancelled write is reported as CANCELED instead of FAILED.
          if(future.isCancelled()) {
            failureReason = "CANCELED";
          }
          log.error(MessageFormat.format("Write operation {0} for payload message packet with size {1} for client channel {2}. Cause: {3}",
                  failureReason, payloadPacketSize, channel, cause));
        }
      }
    });
  }

  private void writeError(MessagePacket packet, InboundConnection connection, Channel tunnelChannel) {

    Channel clientChannel = connection.channel();
    if (!clientChannel.isOpen() || !clientChannel.isActive()) {
      logDiscardingPacketFromTunnelChannel(packet, tunnelChannel, clientChannel);
      return;
    }
    ErrorHandler errorHandler = extensionRegistry.getErrorHandler(connection.getProtocol());

    int code;
    String message;

    if (packet.getType() == SystemProcessingConstants.ERROR_PACKET_TYPE) {
      String messageErrorCode = packet.getProperty("errorCode");
      // A missing or empty errorCode becomes 0; a non-numeric value such as "abc" throws and ends
      // in handleException.
      code = messageErrorCode != null && !messageErrorCode.isEmpty() ? Integer.parseInt(messageErrorCode) : 0;

      String messageString = packet.getProperty("errorMessage");
      // Without an errorMessage, a description built from type, owner and connection id is used
      // instead.
      message = messageString != null && !messageString.isEmpty() ? messageString : generateUnknownMessageDetails(packet);
    } else {
      code = 0;
      message = generateUnknownMessageDetails(packet);
      log.error(MessageFormat.format("Expected message packet of type {0} but was {1}", SystemProcessingConstants.ERROR_PACKET_TYPE, message));
    }

    // The client sees the error in whatever form this protocol's handler produces.
    errorHandler.handleError(clientChannel, code, message);
  }

  private void handleException(Exception cause, InboundConnection connection) {
    log.error("Internal error", cause);

    Channel channel = connection.channel();
    // If the client channel is already closed, the error is only logged.
    if (channel.isOpen()) {
      // TunnelException carries its own code; any other exception maps to INTERNAL_ERROR.
      int errorCode = cause instanceof TunnelException
              ? ((TunnelException) cause).getErrorCode() : ErrorCodes.INTERNAL_ERROR;
      // An exception without a message falls back to a generic text.
      String message = cause != null && cause.getMessage() != null ? cause.getMessage() : "Internal processing error";

      ErrorHandler errorHandler = extensionRegistry.getErrorHandler(connection.getProtocol());

      errorHandler.handleError(channel, errorCode, message);
    }
  }

  private String generateUnknownMessageDetails(MessagePacket packet) {
    return MessageFormat.format("Unknown error message! Message Packet Type: {0}; Owner: {1}; Connection ID: {2}",
            packet.getType(), packet.getOwner(), packet.getConnectionId());
  }

  private void logDiscardingPacketFromTunnelChannel(
          MessagePacket packet, Channel tunnelChannel, Channel clientChannel){
    // The whole method is a no-op unless trace logging is on.
    if(log.isTraceEnabled()){
      boolean isPayload = packet instanceof PayloadMessagePacket;
      if(isPayload){
        PayloadMessagePacket payloadPacket = (PayloadMessagePacket) packet;
        log.trace(MessageFormat.format(
                "Discarding message of type {0} with size {1} over tunnel channel {2}. Cannot write to client channel {3}",
                payloadPacket.getType(),  payloadPacket.getPayload().writerIndex(), tunnelChannel,
                ChannelUtil.getChannelStateDetails(clientChannel)));
      }
      else{
        log.trace(MessageFormat.format(
                "Discarding message of type {0} over tunnel channel {1}. Cannot write to client channel {2}",
                packet.getType(), tunnelChannel, ChannelUtil.getChannelStateDetails(clientChannel)));
      }
    }
  }
}
